/*
 * Retrofit request converter that serializes a value to JSON with the given Moshi adapter and
 * sends the bytes with a UTF-8 JSON media type.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import app.buffer.Buffer;

import retrofit2.Converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private final JsonAdapter<T> adapter;

    JsonRequestBodyConverter(JsonAdapter<T> jsonAdapter) {
        this.adapter = jsonAdapter;
    }

    @Override
    public RequestBody convert(T t) throws IOException {
        Buffer buffer = new Buffer();
        // Serialization errors from the adapter propagate as the declared IOException.
        this.adapter.toJson(JsonWriter.of(buffer), t);
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
