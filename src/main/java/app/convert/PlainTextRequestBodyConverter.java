/*
 * Turns any request value into a UTF-8 text/plain body via String.valueOf, using one shared
 * stateless instance; a null value becomes the text "null".
 */
package app.convert;

import retrofit2.Converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

final class PlainTextRequestBodyConverter<T> implements Converter<T, RequestBody> {

    static final PlainTextRequestBodyConverter<Object> INSTANCE = new PlainTextRequestBodyConverter<>();

    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    private PlainTextRequestBodyConverter() {}

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
    }
}
