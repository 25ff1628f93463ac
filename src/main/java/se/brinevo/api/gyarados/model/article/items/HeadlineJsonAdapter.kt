/*
 * Reads and writes a Headline as a JSON object holding one required string, "text". fromJson
 * collects the value while walking the object's keys and builds the Headline only after the object
 * closes, so a missing key fails there; toJson writes the same single key back.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NullableProblems")
class HeadlineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Headline>() {

    /**
     * Index 0 of this table is what selectName returns for "text"; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "text")

    /**
     * Capacity 30 fits "GeneratedJsonAdapter(" (21 chars), "Headline" (8) and ")" exactly.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(")
        append("Headline")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Headline {
        reader.beginObject()
        var text: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can move on
                    // to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return Headline(
                text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Headline?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
