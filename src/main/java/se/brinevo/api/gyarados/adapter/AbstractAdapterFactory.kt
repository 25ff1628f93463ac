/*
 * Decodes a family of JSON objects into one base type by reading the object's "type" string and
 * passing the whole object to the Moshi adapter registered for that value. Subclasses supply the
 * base class, the name-to-class table and a fallback instance that replaces anything that cannot
 * be decoded.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

abstract class AbstractAdapterFactory<T : Any> : JsonAdapter.Factory {

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<T>? {
        // The raw type must equal the base class exactly. A request for a variant class has a
        // different raw type, so it gets null here, and the variant lookups below never come back
        // into this factory.
        if (
            Types.getRawType(type) == this.type &&
            annotations.isEmpty()
        ) {
            val variantAdapters = variants.map { (name, variant) ->
                name to moshi.adapter<T>(variant)
            }.toMap()
            // nullSafe turns a JSON null into null before fromJson runs, so the fallback is never
            // used for it.
            return BaseTypeAdapter(variantAdapters, unsupportedVariant, missingTypeName).nullSafe().lenient()
        }

        return null
    }

    protected abstract val unsupportedVariant: T

    protected abstract val variants: Map<String, Class<out T>>

    protected abstract val type: Class<T>

    private val missingTypeName = "unsupported"

    private class BaseTypeAdapter<T>(
        private val adapterMap: Map<String, JsonAdapter<out T>>,
        private val unsupportedVariant: T,
        private val missingTypeName: String
    ) : JsonAdapter<T>() {
        // Picks the variant adapter by the "type" field of the JSON object; any failure yields the unsupported variant
        override fun fromJson(reader: JsonReader): T {
            val value = reader.readJsonValue() as? Map<String, Any>
            val parsed: T? = value?.let {
                (value.get("type") as? String  ?: missingTypeName).let {
                    try {
                        // An unknown or missing type makes the !! throw. The catch turns that, and
                        // any failure inside the variant adapter, into the fallback; for example
                        // {"type":"quiz"} with no "quiz" key yields unsupportedVariant.
                        adapterMap[it]!!.fromJsonValue(value)
                    } catch (e: Throwable) {
                        unsupportedVariant
                    }
                }
            }
            return (parsed ?: unsupportedVariant)
        }

        override fun toJson(writer: JsonWriter, value: T?) {

        }
    }
}
