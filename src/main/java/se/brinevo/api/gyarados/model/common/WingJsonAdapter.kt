/*
 * Converts Wing to and from a JSON object with the keys label and type, using a String adapter and
 * a WingType adapter taken from the supplied Moshi. Both keys are required, and output always
 * contains both in that order.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WingJsonAdapter(moshi: Moshi) : JsonAdapter<Wing>() {
    private val options: JsonReader.Options = JsonReader.Options.of("label", "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")
    private val wingTypeAdapter: JsonAdapter<Wing.WingType> =
        moshi.adapter(Wing.WingType::class.java, emptySet(), "type")

    /**
     * Capacity 26 equals the length of the built string.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Wing").append(')')
    }

    /**
     * Unknown keys are skipped, and a repeated key overwrites the earlier value. An explicit null
     * throws unexpectedNull while it is read, whereas a key absent from the object throws
     * missingProperty only after endObject.
     */
    override fun fromJson(reader: JsonReader): Wing {
        reader.beginObject()
        var label: String? = null
        var type: Wing.WingType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                1 -> type = wingTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
            }
        }
        reader.endObject()
        return Wing(
            label = label ?: throw Util.missingProperty("label", "label", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    /**
     * Null input throws immediately instead of writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Wing?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("type")
        wingTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
