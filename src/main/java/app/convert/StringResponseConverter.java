/*
 * Returns the entire response body as a string with no parsing; the scalar factory picks it for
 * String.class responses.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class StringResponseConverter implements Converter<ResponseBody, String> {

    static final StringResponseConverter INSTANCE = new StringResponseConverter();

    @Override
    public String convert(ResponseBody responseBody) throws IOException {
        return responseBody.string();
    }
}
