/*
 * Converts a Tag to and from a JSON object with the required keys name and link. fromJson scans
 * the object once and stores each known key's value in a local. It skips unknown keys and builds
 * the Tag only after endObject, so key order does not matter. Both values are handled by adapters
 * taken from the supplied Moshi, so that instance decides how a Link is read and written.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.link.Link

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "link")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val linkAdapter: JsonAdapter<Link> =
            moshi.adapter(Link::class.java, emptySet(), "link")

    override fun toString(): String = "GeneratedJsonAdapter(Tag)"

    override fun fromJson(reader: JsonReader): Tag {
        reader.beginObject()
        var name: String? = null
        var link: Link? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for name, 1 for link) or -1. If a
            // key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    link = linkAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("link", "link", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws missingProperty here, while an explicit JSON null was already
        // rejected above by unexpectedNull.
        return Tag(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Tag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("link")
        linkAdapter.toJson(writer, value.link)
        writer.endObject()
    }
}
