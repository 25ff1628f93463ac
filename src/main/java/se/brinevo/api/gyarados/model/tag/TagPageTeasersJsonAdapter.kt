/*
 * Reads and writes TagPageTeasers as a JSON object with a single items key. The list itself is
 * delegated to a Moshi adapter built for List of TagPageTeaserItem.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("EmptyFunctionBlock")
class TagPageTeasersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagPageTeasers>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * A parameterized type is needed because a raw List class would lose the element type that the
     * item adapter depends on.
     */
    private val listOfTagPageTeaserItemAdapter: JsonAdapter<List<TagPageTeaserItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TagPageTeaserItem::class.java),
                    emptySet(), "items")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "TagPageTeasers" + ")"
    }

    /**
     * An explicit null for items throws unexpectedNull at once. A missing items key throws
     * missingProperty after endObject. Unknown keys are skipped, and an empty list is accepted.
     */
    override fun fromJson(reader: JsonReader): TagPageTeasers {
        var items: List<TagPageTeaserItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    items = this.listOfTagPageTeaserItemAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("items", "items", reader)
                }
            }
        }
        reader.endObject()
        return TagPageTeasers(
                items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, teasers: TagPageTeasers?) {
        // A null value throws rather than being written as JSON null.
        if (teasers == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        this.listOfTagPageTeaserItemAdapter.toJson(writer, teasers.items)
        writer.endObject()
    }
}
