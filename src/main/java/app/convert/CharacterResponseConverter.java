/*
 * Reads the whole response body as a string and returns its only character.
 */
package app.convert;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class CharacterResponseConverter implements Converter<ResponseBody, Character> {

    static final CharacterResponseConverter INSTANCE = new CharacterResponseConverter();

    @Override
    public Character convert(ResponseBody responseBody) throws IOException {
        String response = responseBody.string();
        // A body of "ab" or "" has length 2 or 0 and is rejected with IOException rather than
        // being truncated or defaulted.
        if (response.length() != 1) {
            throw new IOException("Expected body of length 1 for Character conversion but was "
                    + response.length());
        }
        return response.charAt(0);
    }
}
