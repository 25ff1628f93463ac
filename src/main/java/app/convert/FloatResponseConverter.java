/*
 * Reads the whole response body as a string and parses it with Float.valueOf; text that is not a
 * number throws NumberFormatException.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class FloatResponseConverter implements Converter<ResponseBody, Float> {

    static final FloatResponseConverter INSTANCE = new FloatResponseConverter();

    @Override
    public Float convert(ResponseBody responseBody) throws IOException {
        return Float.valueOf(responseBody.string());
    }
}
