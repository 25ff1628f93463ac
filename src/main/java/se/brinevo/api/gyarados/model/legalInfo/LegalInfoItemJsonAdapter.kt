/*
 * Reads and writes LegalInfoItem as a JSON object with "link" and "title" keys. fromJson walks the
 * object once and matches each name against the options table. It hands each value to the Link or
 * String adapter, which are taken from the Moshi instance when the adapter is built, and creates
 * the item only after the object closes. toJson writes both keys in a fixed order through the same
 * adapters.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.link.Link

public class LegalInfoItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LegalInfoItem>() {
    /**
     * Order matters here: selectName returns 0 for "link" and 1 for "title", and the when in
     * fromJson depends on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("link", "title")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter<Link>(Link::class.java,
        emptySet(), "link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("LegalInfoItem").append(')')
    }

    public override fun fromJson(reader: JsonReader): LegalInfoItem {
        var link: Link? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is accepted, and its later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
                    reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null has already failed as an unexpected null, while an absent key
        // fails here as a missing property.
        return LegalInfoItem(
            link = link ?: throw Util.missingProperty("link", "link", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: LegalInfoItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        linkAdapter.toJson(writer, value.link)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
