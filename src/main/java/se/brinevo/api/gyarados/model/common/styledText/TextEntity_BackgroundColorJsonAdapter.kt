/*
 * Reads and writes a TextEntity.BackgroundColor as a JSON object with "range" and "color" keys.
 * The range goes through Moshi's adapter for TextStyleRange. The color goes through the Int
 * adapter that Moshi resolves for the HexColor qualifier, which this class finds by reading the
 * annotation off its own field. fromJson accepts the keys in any order, skips unknown ones and
 * builds the entity only after the object ends. toJson writes range first, then color.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class TextEntity_BackgroundColorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextEntity.BackgroundColor>() {
    private val options: JsonReader.Options = JsonReader.Options.of("range",
            "color")

    private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> =
            moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

    @field:HexColor
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            Types.getFieldJsonQualifierAnnotations(TextEntity_BackgroundColorJsonAdapter::class.java,
            "intAtHexColorAdapter"), "color")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("TextEntity.BackgroundColor").append(')')
    }

    override fun fromJson(reader: JsonReader): TextEntity.BackgroundColor {
        var range: TextStyleRange? = null
        var color: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws at once, since neither constructor parameter
                // is nullable.
                0 -> range = textStyleRangeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("range", "range", reader)
                1 -> color = intAtHexColorAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("color", "color", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws only after the object has been read; for example, an object with
        // only "range" fails on color.
        return TextEntity.BackgroundColor(
                range = range ?: throw Util.missingProperty("range", "range", reader),
                color = color ?: throw Util.missingProperty("color", "color", reader)
        )
    }

    override fun toJson(writer: JsonWriter, backgroundColor: TextEntity.BackgroundColor?) {
        if (backgroundColor == null) {
            // Null is rejected here; wrap the adapter with nullSafe() to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        textStyleRangeAdapter.toJson(writer, backgroundColor.range)
        writer.name("color")
        // Writing uses the same HexColor-qualified adapter as reading, so color is written in the
        // form that fromJson reads back.
        intAtHexColorAdapter.toJson(writer, backgroundColor.color)
        writer.endObject()
    }
}
