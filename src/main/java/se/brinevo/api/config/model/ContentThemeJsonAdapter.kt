/*
 * Reads and writes ContentTheme as a JSON object of three hex color strings. A single Int adapter,
 * looked up with the HexColor qualifier, serves all three keys, so each value uses the qualified
 * conversion instead of being read as a plain number. fromJson accepts the keys in any order and
 * requires all three to be present and non-null. toJson writes them back in fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class ContentThemeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentTheme>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tintColor", "backgroundColor", "borderColor")

    /**
     * The annotation sits on the JVM field only so that getFieldJsonQualifierAnnotations can read
     * it back by reflection; renaming the field without changing the string breaks the lookup.
     */
    @field:HexColor
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, Types.getFieldJsonQualifierAnnotations(ContentThemeJsonAdapter::class.java,
            "intAtHexColorAdapter"), "tintColor")

    @Suppress("unused")
    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("ContentTheme").append(')')
        }

    override fun fromJson(reader: JsonReader): ContentTheme {
        reader.beginObject()
        // Boxed Int? locals, so null can mean the key has not been seen yet.
        var tintColor: Int? = null
        var backgroundColor: Int? = null
        var borderColor: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null color fails here with the tintColor key named, rather than falling
                // back to a default.
                0 -> tintColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tintColor",
                        "tintColor", reader)
                1 -> backgroundColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "backgroundColor", "backgroundColor", reader)
                2 -> borderColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "borderColor", "borderColor", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object lacking a key, e.g. borderColor, throws here, after the whole object has been
        // read.
        return ContentTheme(
            tintColor = tintColor ?: throw Util.missingProperty("tintColor", "tintColor", reader),
            backgroundColor = backgroundColor ?: throw Util.missingProperty("backgroundColor",
                    "backgroundColor", reader),
            borderColor = borderColor ?: throw Util.missingProperty("borderColor", "borderColor", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ContentTheme?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("tintColor")
        // All three colors go through the same qualified adapter, so the output takes the form
        // fromJson accepts.
        intAtHexColorAdapter.toJson(writer, value_.tintColor)
        writer.name("backgroundColor")
        intAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("borderColor")
        intAtHexColorAdapter.toJson(writer, value_.borderColor)
        writer.endObject()
    }
}
