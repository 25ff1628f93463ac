/*
 * Converts ShareContent to and from a JSON object with a single required string key, "placement".
 * fromJson matches names against the one-entry options table, reads a matching value through
 * Moshi's String adapter, and skips all other keys. It throws on a null value and on a missing
 * key. toJson throws for a null instance and otherwise writes that single key.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class ShareContentJsonAdapter(moshi: Moshi) : JsonAdapter<ShareContent>() {
    private val options: Options = Options.of("placement")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "placement"
    )

    override fun fromJson(reader: JsonReader): ShareContent? {
        var placement: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null such as {"placement":null} fails here rather than later, with
                    // the key named in the error.
                    placement = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "placement", "placement",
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
        // Reaching this point with placement still null means the key never appeared in the
        // object.
        return ShareContent(
            placement
                ?: throw Util.missingProperty("placement", "placement", reader)
        )
    }

    override fun toJson(writer: JsonWriter, content: ShareContent?) {
        Objects.requireNonNull(content, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("placement")
        stringAdapter.toJson(writer, content!!.placement)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("ShareContent")
            append(')')
        }
    }
}
