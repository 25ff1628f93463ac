/*
 * Retrofit converter factory that resolves a Moshi adapter for each request or response type,
 * narrowed by any JSON qualifier annotations on it. Both directions build the adapter the same way
 * and then wrap it in the matching body converter. The three flags would wrap the adapter in
 * lenient, fail-on-unknown and serialize-nulls variants, but the only path to the private
 * constructor, fromMoshi, sets all three to false.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class MoshiConverterFactory extends Converter.Factory {
    private final boolean failOnUnknown;
    private final boolean lenient;
    private final Moshi moshi;
    private final boolean serializeNulls;

    private MoshiConverterFactory(Moshi moshi, boolean lenient, boolean failOnUnknown, boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }

    /**
     * Uses a Moshi built with no extra adapters registered.
     */
    public static MoshiConverterFactory createDefault() {
        return fromMoshi(new Moshi.Builder().build());
    }

    public static MoshiConverterFactory fromMoshi(Moshi moshi) {
        Objects.requireNonNull(moshi, "moshi == null");
        return new MoshiConverterFactory(moshi, false, false, false);
    }

    // Keeps only annotations that are themselves marked as JSON qualifiers
    private static Set<? extends Annotation> jsonQualifiers(Annotation[] annotationArr) {
        // The set is created only when a qualifier is found, so the common case with no qualifiers
        // returns the shared empty set; LinkedHashSet keeps declaration order.
        Set set = null;
        for (Annotation annotation : annotationArr) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (set == null) {
                    set = new LinkedHashSet();
                }
                set.add(annotation);
            }
        }
        return set != null ? Collections.unmodifiableSet(set) : Collections.emptySet();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit retrofit) {
        // Only the parameter annotations are used for qualifier lookup; the method annotations in
        // annotationArr2 are ignored.
        JsonAdapter adapter = this.moshi.adapter(type, jsonQualifiers(annotationArr));
        if (this.lenient) {
            // Each option returns a new adapter wrapping the previous one, so enabled options
            // stack.
            adapter = adapter.lenient();
        }
        if (this.failOnUnknown) {
            adapter = adapter.failOnUnknown();
        }
        if (this.serializeNulls) {
            adapter = adapter.serializeNulls();
        }
        return new JsonRequestBodyConverter(adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        JsonAdapter adapter = this.moshi.adapter(type, jsonQualifiers(annotationArr));
        if (this.lenient) {
            adapter = adapter.lenient();
        }
        if (this.failOnUnknown) {
            adapter = adapter.failOnUnknown();
        }
        if (this.serializeNulls) {
            adapter = adapter.serializeNulls();
        }
        return new JsonResponseBodyConverter(adapter);
    }
}
