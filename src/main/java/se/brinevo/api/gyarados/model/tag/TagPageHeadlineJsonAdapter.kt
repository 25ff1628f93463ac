/*
 * Converts TagPageHeadline to and from a JSON object with the single key text, using the String
 * adapter from the Moshi instance. Unknown keys are skipped on read, and a text that is null or
 * absent throws.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TagPageHeadlineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagPageHeadline>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "text"
    )

    /**
     * The capacity of 37 is the exact length: 21 characters for "GeneratedJsonAdapter(", 15 for
     * "TagPageHeadline" and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("TagPageHeadline").append(')')
        }

    override fun fromJson(reader: JsonReader): TagPageHeadline {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TagPageHeadline(text = text ?: throw missingProperty("text", "text", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TagPageHeadline?) {
        // Null input is refused here; a caller that needs to write nullable values wraps this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
