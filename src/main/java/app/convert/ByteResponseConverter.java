/*
 * Reads the whole response body as a string and parses it with Byte.valueOf; out-of-range text
 * such as "200" throws NumberFormatException.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class ByteResponseConverter implements Converter<ResponseBody, Byte> {

    static final ByteResponseConverter INSTANCE = new ByteResponseConverter();

    @Override
    public Byte convert(ResponseBody responseBody) throws IOException {
        return Byte.valueOf(responseBody.string());
    }
}
