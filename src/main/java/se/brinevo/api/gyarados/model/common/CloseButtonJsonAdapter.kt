/*
 * Reads and writes CloseButton as a JSON object whose only known key is assetIdentifier. Unknown
 * keys are skipped while reading, and reading throws unless the object supplies a non-null
 * identifier.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CloseButtonJsonAdapter(moshi: Moshi) : JsonAdapter<CloseButton>() {
    private val options: JsonReader.Options = JsonReader.Options.of("assetIdentifier")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "assetIdentifier")

    override fun fromJson(reader: JsonReader): CloseButton {
        var assetIdentifier: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is the position of assetIdentifier in options, and -1 means the key is
            // unknown and its name is still pending.
            when (reader.selectName(options)) {
                0 -> assetIdentifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetIdentifier", "assetIdentifier", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is reached when the key never appeared; for example, an empty object {} fails here.
        if (assetIdentifier == null) {
            throw Util.missingProperty("assetIdentifier", "assetIdentifier", reader)
        }
        return CloseButton(assetIdentifier)
    }

    /**
     * Null input throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CloseButton?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetIdentifier")
        stringAdapter.toJson(writer, value_.assetIdentifier)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CloseButton)"
    }
}
