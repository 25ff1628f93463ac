/*
 * Reads the whole response body as a string and parses it with Boolean.valueOf, so any text except
 * "true", in any case, yields false.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class BooleanResponseConverter implements Converter<ResponseBody, Boolean> {

    static final BooleanResponseConverter INSTANCE = new BooleanResponseConverter();

    @Override
    public Boolean convert(ResponseBody responseBody) throws IOException {
        return Boolean.valueOf(responseBody.string());
    }
}
