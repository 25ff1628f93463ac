/*
 * Converts ContentTracking to and from JSON, reading up to six known keys in any order and
 * skipping others. Each key found clears one bit of a mask. If all six keys were present, the
 * primary constructor is called directly. Otherwise Kotlin's synthetic default-arguments
 * constructor is invoked by reflection, so absent properties, including id, take their declared
 * defaults. Writing always emits all six keys.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ContentTrackingJsonAdapter(moshi: Moshi) : JsonAdapter<ContentTracking>() {
    private val options: JsonReader.Options = JsonReader.Options.of("category", "label", "action", "entryPoint", "scrollDepth", "id")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "category")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * The reflected constructor is looked up once and then cached. The volatile write makes it
     * visible to other threads, and two concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<ContentTracking>? = null

    override fun fromJson(reader: JsonReader): ContentTracking {
        var category: String? = null
        var label: String? = null
        var action: String? = null
        var entryPoint: String? = null
        var scrollDepth: String? = null
        var id: String? = null

        // A bit left set means the property was absent and takes its default value
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    // The bit values follow the option indices: category 1, label 2, action 4,
                    // entryPoint 8, scrollDepth 16, id 32.
                    mask = mask and (1.inv())
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }

                2 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }

                3 -> {
                    entryPoint = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }

                4 -> {
                    scrollDepth = nullableStringAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }

                5 -> {
                    // Unlike the other five properties, id rejects an explicit JSON null; only an
                    // absent id lets the default apply.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and (32.inv())
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffffc0 is -1 with its low six bits cleared, which means every key appeared. For
        // example, JSON with only category and id leaves the mask at 0xffffffde, so the else
        // branch runs.
        if (mask == 0xffffffc0.toInt()) {
            return ContentTracking(
                category = category,
                label = label,
                action = action,
                entryPoint = entryPoint,
                scrollDepth = scrollDepth,
                id = id as String
            )
        } else {
            val constructor = this.constructorRef ?: ContentTracking::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // The mask tells the synthetic constructor which arguments to replace with defaults,
            // and the trailing null fills the marker parameter.
            return constructor.newInstance(
                category,
                label,
                action,
                entryPoint,
                scrollDepth,
                id,
                mask,
                null
            )
        }
    }

    /**
     * Null-valued nullable fields are passed to the nullable adapter, and whether they appear in
     * the output depends on the writer.
     */
    override fun toJson(writer: JsonWriter, value_: ContentTracking?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("entryPoint")
        nullableStringAdapter.toJson(writer, value_.entryPoint)
        writer.name("scrollDepth")
        nullableStringAdapter.toJson(writer, value_.scrollDepth)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentTracking)"
    }
}
