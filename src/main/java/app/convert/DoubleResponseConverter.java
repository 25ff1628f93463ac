/*
 * Reads the whole response body as a string and parses it with Double.valueOf; text that is not a
 * number throws NumberFormatException.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class DoubleResponseConverter implements Converter<ResponseBody, Double> {

    static final DoubleResponseConverter INSTANCE = new DoubleResponseConverter();

    @Override
    public Double convert(ResponseBody responseBody) throws IOException {
        return Double.valueOf(responseBody.string());
    }
}
