/*
 * Converts Cell objects to and from JSON objects with the keys "components" and "link", handing
 * each value to an adapter taken from the Moshi instance at construction. fromJson reads the
 * object's keys in a single pass. It keeps the last value seen for each key and skips unknown
 * keys, then builds the Cell after the closing brace. toJson writes both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CellJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Cell>() {
    /**
     * The key order fixes the indexes that selectName returns: 0 for components, 1 for link, and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("components", "link")

    private val listOfComponentAdapter: JsonAdapter<List<Component>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Component::class.java),
            emptySet(), "components"
        )

    private val nullableLinkAdapter: JsonAdapter<Link> = moshi.adapter(
        Link::class.java,
        emptySet(), "link"
    )

    /**
     * The capacity of 26 equals the label length: 21 for the prefix, 4 for Cell and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Cell").append(')')
    }

    override fun fromJson(reader: JsonReader): Cell {
        var components: List<Component>? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    components = listOfComponentAdapter.fromJson(reader)
                    if (components == null) {
                        // An explicit JSON null for components fails here. An absent key fails
                        // only after the object ends.
                        throw Util.unexpectedNull("components", "components", reader)
                    }
                }
                // A null or missing link leaves the property null.
                1 -> link = nullableLinkAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Cell(
            components = components ?: throw Util.missingProperty("components", "components", reader),
            link = link
        )
    }

    override fun toJson(writer: JsonWriter, value: Cell?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("components")
        listOfComponentAdapter.toJson(writer, value.components)
        writer.name("link")
        nullableLinkAdapter.toJson(writer, value.link)
        writer.endObject()
    }
}
