/*
 * Converts a TextStyleRange to and from a JSON object with required integer "offset" and "length"
 * keys. fromJson collects keys into nullable locals, skipping unknown ones, and builds the range
 * only after the object closes; toJson writes both keys.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextStyleRangeJsonAdapter(moshi: Moshi) : JsonAdapter<TextStyleRange>() {
    /**
     * selectName returns the position of a matched name in this list, so the when branches in
     * fromJson depend on this order.
     */
    private val options = JsonReader.Options.of("offset", "length")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "offset")

    override fun toString(): String {
        return "GeneratedJsonAdapter(TextStyleRange)"
    }


    override fun fromJson(reader: JsonReader): TextStyleRange {
        var offset: Int? = null
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, while a key that never appears is
                // only caught after the loop.
                0 -> offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset", reader)
                1 -> length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                -1 -> {
                    // unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"offset": 3} the loop leaves length null, so this throws a missing "length"
        // error.
        return TextStyleRange(
                offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
                length = length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TextStyleRange?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offset")
        intAdapter.toJson(writer, value.offset)
        writer.name("length")
        intAdapter.toJson(writer, value.length)
        writer.endObject()
    }
}
