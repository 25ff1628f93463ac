/*
 * Reads the whole response body as a string and parses it with Short.valueOf; values beyond the
 * short range, such as "40000", throw NumberFormatException.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class ShortResponseConverter implements Converter<ResponseBody, Short> {

    static final ShortResponseConverter INSTANCE = new ShortResponseConverter();

    @Override
    public Short convert(ResponseBody responseBody) throws IOException {
        return Short.valueOf(responseBody.string());
    }
}
