/*
 * Maps Component.Link to and from a JSON object with one optional key, "styledText". Unlike the
 * other component adapters in these files, fromJson never throws for a missing or null value. Both
 * {} and {"styledText": null} yield Link(null), and any other keys are ignored.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.styledText.StyledText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Component_LinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Component.Link>() {
    private val options: JsonReader.Options = JsonReader.Options.of("styledText")

    private val nullableStyledTextAdapter: JsonAdapter<StyledText> =
        moshi.adapter(StyledText::class.java, emptySet(), "styledText")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Component.Link").append(')')
    }

    override fun fromJson(reader: JsonReader): Component.Link {
        var styledText: StyledText? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here because the property is nullable. A repeated key
                // overwrites the earlier value.
                0 -> styledText = nullableStyledTextAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Component.Link(
            styledText = styledText
        )
    }

    override fun toJson(writer: JsonWriter, value: Component.Link?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is written even when styledText is null, and the null is passed to the
        // StyledText adapter.
        writer.name("styledText")
        nullableStyledTextAdapter.toJson(writer, value.styledText)
        writer.endObject()
    }
}
