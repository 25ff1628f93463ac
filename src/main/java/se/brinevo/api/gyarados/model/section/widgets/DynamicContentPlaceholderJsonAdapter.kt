/*
 * Moshi adapter for DynamicContentPlaceholder. fromJson reads only the "text" key and skips all
 * other keys, and the result has no optional fields. toJson writes the single text key.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DynamicContentPlaceholderJsonAdapter(moshi: Moshi) : JsonAdapter<DynamicContentPlaceholder>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "text"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "text"
    )

    override fun toString(): String {
        // The capacity of 47 is 21 characters for "GeneratedJsonAdapter(", 25 for the class name
        // and 1 for ")".
        val sb = StringBuilder(47)
        sb.append("GeneratedJsonAdapter(")
        sb.append("DynamicContentPlaceholder")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): DynamicContentPlaceholder {

        var text: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for text throws unexpectedNull at this point, rather
                    // than being stored.
                    text = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull("text", "text", reader)
                }
            }
        }
        reader.endObject()
        // If the object never contained a text key, missingProperty is thrown. An empty object
        // therefore always fails.
        return DynamicContentPlaceholder(
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DynamicContentPlaceholder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
