package app.convert;

import retrofit2.Converter;

import okhttp3.ResponseBody;

final class LongResponseConverter implements Converter<ResponseBody, Long> {

    static final LongResponseConverter INSTANCE = new LongResponseConverter();

    @Override
    public Long convert(ResponseBody responseBody) {
        // Throws NumberFormatException on whitespace, decimals or values beyond long range.
        return Long.valueOf(responseBody.string());
    }
}
