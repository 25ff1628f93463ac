/*
 * Reads and writes PushCategory as a JSON object with one required key, pushTags. The array
 * elements are handled by whatever adapter Moshi supplies for PushTag inside the list adapter.
 * Reading ignores every other key, rejects a null pushTags value and fails if the key never
 * appears. Writing emits only that key.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<PushCategory>() {
    /**
     * With a single option, selectName yields 0 for pushTags and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pushTags")

    private val listOfPushTagAdapter: JsonAdapter<List<PushTag>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            PushTag::class.java), emptySet(), "pushTags")

    /**
     * The capacity is the exact output length: 21 for the prefix, 12 for the name and 1 for the
     * parenthesis make 34.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PushCategory").append(')')
    }

    override fun fromJson(reader: JsonReader): PushCategory {
        var pushTags: List<PushTag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pushTags = listOfPushTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushTags",
                        "pushTags", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PushCategory(
                pushTags = pushTags ?: throw Util.missingProperty("pushTags", "pushTags", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushCategory?) {
        // A null argument is refused, and the message points to nullSafe(), which wraps the
        // adapter so that it writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pushTags")
        listOfPushTagAdapter.toJson(writer, value_.pushTags)
        writer.endObject()
    }
}
