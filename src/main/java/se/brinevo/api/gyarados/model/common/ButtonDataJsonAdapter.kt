/*
 * Converts ButtonData to and from a JSON object with the keys title and link, using Moshi's string
 * adapter for the title and whatever adapter Moshi supplies for Link. Reading accepts the keys in
 * any order and skips unknown ones. It fails unless both keys were present and non-null. Writing
 * emits both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class ButtonDataJsonAdapter(moshi: Moshi) : JsonAdapter<ButtonData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "link")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
    private val linkAdapter = moshi.adapter<Link>(Link::class.java, emptySet(), "link")

    override fun fromJson(reader: JsonReader): ButtonData {
        var title: String? = null
        var link: Link? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key not listed there; in
            // that case the name is not consumed, so it is skipped along with its value.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, which is a different case from a missing
                // key; a missing key is caught after the loop.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title",
                    "title",
                    reader
                )
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "link",
                    "link",
                    reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (link == null) {
            throw Util.missingProperty("link", "link", reader)
        }
        return ButtonData(title, link)
    }

    /**
     * A null value is refused instead of being written, so callers that want null output need the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: ButtonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ButtonData)"
    }
}
