/*
 * Retrofit converter factory for String and the eight primitive types with their boxed forms.
 * Requests of any of these types go through the single plain-text converter, while responses go to
 * a parser chosen per type. Every other type gets null, which makes Retrofit try the next factory
 * in its list.
 */
package app.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class ScalarConverterFactory extends Converter.Factory {

    private ScalarConverterFactory() {
    }

    /**
     * Each call returns a new instance, but the factory holds no state, so every instance behaves
     * the same.
     */
    public static ScalarConverterFactory create() {
        return new ScalarConverterFactory();
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit
    ) {
        // Types are compared by identity with Class objects, so a parameterized type such as
        // List<String> never matches.
        if (type == String.class
                || type == boolean.class || type == Boolean.class
                || type == byte.class || type == Byte.class
                || type == char.class || type == Character.class
                || type == double.class || type == Double.class
                || type == float.class || type == Float.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class) {
            return PlainTextRequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit
    ) {
        // Primitive and boxed forms share one converter; for example, int.class and Integer.class
        // both get IntegerResponseConverter.
        if (type == String.class) {
            return StringResponseConverter.INSTANCE;
        } else if (type == Boolean.class || type == boolean.class) {
            return BooleanResponseConverter.INSTANCE;
        } else if (type == Byte.class || type == byte.class) {
            return ByteResponseConverter.INSTANCE;
        } else if (type == Character.class || type == char.class) {
            return CharacterResponseConverter.INSTANCE;
        } else if (type == Double.class || type == double.class) {
            return DoubleResponseConverter.INSTANCE;
        } else if (type == Float.class || type == float.class) {
            return FloatResponseConverter.INSTANCE;
        } else if (type == Integer.class || type == int.class) {
            return IntegerResponseConverter.INSTANCE;
        } else if (type == Long.class || type == long.class) {
            return LongResponseConverter.INSTANCE;
        } else if (type == Short.class || type == short.class) {
            return ShortResponseConverter.INSTANCE;
        }
        return null;
    }
}
