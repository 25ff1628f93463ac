/*
 * Reads and writes a PremiumBranding as a JSON object whose only recognized key, "styledText",
 * holds the value of its text property. fromJson looks up each key in a prebuilt options table,
 * hands the matching value to a StyledText adapter obtained from Moshi, and skips every other key.
 * It throws if that key is absent or its value is null. toJson writes the same single key back.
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

class PremiumBrandingJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumBranding>() {
    private val options: Options = Options.of("styledText")

    private val styledTextAdapter: JsonAdapter<StyledText> = moshi.adapter(
        StyledText::class.java, emptySet(), "text"
    )

    override fun fromJson(reader: JsonReader): PremiumBranding? {
        var text: StyledText? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = styledTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "text", "styledText",
                        reader
                    )
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws only here, after the whole object has been read; a repeated key
        // keeps its last value.
        return PremiumBranding(text ?: throw Util.missingProperty("text", "styledText", reader))
    }

    override fun toJson(writer: JsonWriter, branding: PremiumBranding?) {
        Objects.requireNonNull(branding, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("styledText")
        styledTextAdapter.toJson(writer, branding!!.text)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 37 equals the result's length: 21 for the prefix, 15 for the name and 1
        // for the closing parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("PremiumBranding")
            append(')')
        }
    }
}
