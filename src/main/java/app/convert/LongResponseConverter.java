/*
 * Reads the whole response body as a string and parses it with Long.valueOf; decimals or values
 * beyond the long range throw NumberFormatException.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class LongResponseConverter implements Converter<ResponseBody, Long> {

    static final LongResponseConverter INSTANCE = new LongResponseConverter();

    @Override
    public Long convert(ResponseBody responseBody) throws IOException {
        return Long.valueOf(responseBody.string());
    }
}
