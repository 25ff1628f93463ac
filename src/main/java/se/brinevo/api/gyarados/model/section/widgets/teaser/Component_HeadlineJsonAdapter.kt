/*
 * Reads and writes Component.Headline as a JSON object with a required "styledText" and an
 * optional integer "fontSize". Both values go through adapters fetched from Moshi when this
 * adapter is built. Unknown keys are skipped, and a repeated key keeps its last value.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.styledText.StyledText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Component_HeadlineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Component.Headline>() {
    /**
     * Index 0 maps to styledText, 1 to fontSize and -1 to any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("styledText", "fontSize")

    private val styledTextAdapter: JsonAdapter<StyledText> =
        moshi.adapter(StyledText::class.java, emptySet(), "styledText")

    /**
     * The adapter is requested for the boxed Integer class, so a JSON null or an absent fontSize
     * comes back as a Kotlin null Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Integer::class.java,
        emptySet(), "fontSize")

    /**
     * The initial capacity of 40 equals the label length: 21 for the prefix, 18 for
     * Component.Headline and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("Component.Headline").append(')')
    }

    override fun fromJson(reader: JsonReader): Component.Headline {
        var styledText: StyledText? = null
        var fontSize: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    styledText = styledTextAdapter.fromJson(reader)
                    if (styledText == null) {
                        // For {"styledText": null} the read fails here instead of at the end.
                        throw Util.unexpectedNull("styledText", "styledText", reader)
                    }
                }
                1 -> fontSize = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject. So {"fontSize": 12} alone fails with a missing
        // styledText, while a present styledText with "fontSize": null gives a null fontSize.
        return Component.Headline(
            styledText = styledText ?: throw Util.missingProperty("styledText", "styledText",
                    reader),
            fontSize = fontSize
        )
    }

    override fun toJson(writer: JsonWriter, value: Component.Headline?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("styledText")
        styledTextAdapter.toJson(writer, value.styledText)
        writer.name("fontSize")
        nullableIntAdapter.toJson(writer, value.fontSize)
        writer.endObject()
    }
}
