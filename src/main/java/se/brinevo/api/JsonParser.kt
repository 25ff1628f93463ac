/*
 * Abstracts JSON parsing: adapter lookup by class, one-shot decoding, and a Retrofit converter
 * factory.
 */
package se.brinevo.api

import com.squareup.moshi.JsonAdapter
import retrofit2.Converter

public interface JsonParser {
    public fun <T> jsonAdapter(clazz: Class<T>): JsonAdapter<T>
    public fun <T> fromJson(clazz: Class<T>, json: String): T?
    public val retrofitConverterFactory: Converter.Factory
}
