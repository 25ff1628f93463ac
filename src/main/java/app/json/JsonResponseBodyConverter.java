package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import app.buffer.BufferedSource;
import app.buffer.ByteString;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    // UTF-8 byte order mark
    private static final ByteString BOM = ByteString.decodeHex("EFBBBF");
    private final JsonAdapter<T> adapter;

    JsonResponseBodyConverter(JsonAdapter<T> jsonAdapter) {
        this.adapter = jsonAdapter;
    }

    @Override
    public T convert(ResponseBody body) {
        BufferedSource source = body.source();
        try {
            ByteString byteString = BOM;
            // A leading byte order mark would make the reader fail, so it is skipped. The check
            // only looks at offset 0.
            if (source.rangeEquals(0L, byteString)) {
                source.skip(byteString.size());
            }
            JsonReader reader = JsonReader.of(source);
            T t = this.adapter.fromJson(reader);
            // Anything after the first JSON value is rejected rather than silently ignored.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return t;
        } finally {
            // Closes the body on success and on any exception.
            body.close();
        }
    }
}
