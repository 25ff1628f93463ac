/*
 * Converts QualityBranding to and from a JSON object whose only recognized key is "styledText".
 * fromJson reads each key in turn, delegating the matching value to a StyledText adapter taken
 * from Moshi and skipping unknown names along with their values. A null value throws as soon as it
 * is read. A missing key throws after the closing brace. toJson rejects a null instance, then
 * writes that one key.
 */
package se.brinevo.api.gyarados.model.article.items

import se.brinevo.api.gyarados.model.common.styledText.StyledText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class QualityBrandingJsonAdapter(moshi: Moshi) : JsonAdapter<QualityBranding>() {
    private val options: Options = Options.of("styledText")

    private val styledTextAdapter: JsonAdapter<StyledText> = moshi.adapter(
        StyledText::class.java, emptySet(), "styledText"
    )

    override fun fromJson(reader: JsonReader): QualityBranding? {
        var styledText: StyledText? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the premium variant, the property and the JSON key share the name
                    // "styledText", so both error arguments match.
                    styledText = styledTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "styledText", "styledText",
                        reader
                    )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For an empty object {}, styledText is still null here, so construction is replaced by a
        // missing-property error.
        return QualityBranding(
            styledText
                ?: throw Util.missingProperty("styledText", "styledText", reader)
        )
    }

    override fun toJson(writer: JsonWriter, branding: QualityBranding?) {
        Objects.requireNonNull(branding, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("styledText")
        styledTextAdapter.toJson(writer, branding!!.styledText)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("QualityBranding")
            append(')')
        }
    }
}
