/*
 * Converts PodPlayerError to and from a JSON object with the keys error and link. Reading walks
 * the object once and matches each key against a fixed option list. Each value goes to a String or
 * Link adapter taken from the Moshi instance at construction. Writing emits both keys in a fixed
 * order.
 */
package se.brinevo.api.gyarados.model.pod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class PodPlayerErrorJsonAdapter(moshi: Moshi) : JsonAdapter<PodPlayerError>() {
    /**
     * selectName returns the position in this list, so error is 0 and link is 1 in fromJson's
     * when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "link")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "error")

    private val linkAdapter: JsonAdapter<Link> =
        moshi.adapter(Link::class.java, emptySet(), "link")

    /**
     * 36 is the exact length of GeneratedJsonAdapter(PodPlayerError): 21 + 14 + 1 characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PodPlayerError").append(')')
    }

    override fun fromJson(reader: JsonReader): PodPlayerError {
        var error: String? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values; a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
                        "error", reader)
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
                        "link", reader)
            }
        }
        reader.endObject()
        // A key present with JSON null already failed inside the loop; a key that never appeared
        // fails here.
        return PodPlayerError(
            error = error ?: throw Util.missingProperty("error", "error", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PodPlayerError?) {
        // Passing null throws; an adapter wrapped with nullSafe() writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        stringAdapter.toJson(writer, value_.error)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}
