/*
 * Reads and writes StandardLink as a JSON object with type and linkUrl keys. fromJson scans keys
 * in any order into nullable locals and builds the link only after the object ends, so both fields
 * must have been seen by then. toJson writes type before linkUrl.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class StandardLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StandardLink>() {
    /**
     * Positions here are the indices selectName returns, so 0 is type and 1 is linkUrl in the when
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "linkUrl")

    /**
     * Type values go through Moshi's adapter for the enum, which decides how names in JSON map to
     * constants.
     */
    private val typeAdapter: JsonAdapter<Link.Type> = moshi.adapter<Link.Type>(Link.Type::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "linkUrl")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("StandardLink").append(')') }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): StandardLink {
        var _type: Link.Type? = null
        var _linkUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails immediately; a repeated key just overwrites the earlier
                // value.
                0 -> _type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                1 -> _linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl",
                        "linkUrl", reader)
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // input don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StandardLink(
                type = _type ?: throw Util.missingProperty("type", "type", reader),
                linkUrl = _linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: StandardLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.endObject()
    }
}
