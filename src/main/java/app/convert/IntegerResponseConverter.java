/*
 * Reads the whole response body as a string and parses it with Integer.valueOf; decimals or values
 * beyond the int range throw NumberFormatException.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class IntegerResponseConverter implements Converter<ResponseBody, Integer> {

    static final IntegerResponseConverter INSTANCE = new IntegerResponseConverter();

    @Override
    public Integer convert(ResponseBody responseBody) throws IOException {
        return Integer.valueOf(responseBody.string());
    }
}
