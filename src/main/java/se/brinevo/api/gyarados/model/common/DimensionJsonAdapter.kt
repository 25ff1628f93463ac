/*
 * Reads and writes Dimension as a JSON object holding an integer width and height. Reading loops
 * over the names, assigns matched values and skips the rest, and only after the object closes
 * checks that both fields were seen. Writing always emits width, then height.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class DimensionJsonAdapter(moshi: Moshi) : JsonAdapter<Dimension>() {

    /**
     * Index 0 is width and index 1 is height, matching the branches in fromJson.
     */
    private val options = JsonReader.Options.of("width", "height")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

    override fun toString() = "GeneratedJsonAdapter(Dimension)"

    override fun fromJson(reader: JsonReader): Dimension? {
        reader.beginObject()
        var width: Int? = null
        var height: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Keys other than width and height are skipped along with their values.
                    reader.skipValue()
                }
                0 -> {
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                }
                1 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                }
            }
        }

        reader.endObject()
        // When both fields are missing, width is reported first; e.g. {"height":5} fails on width,
        // and {"width":5} fails on height.
        return when {
            width != null && height != null -> {
                Dimension(
                        width = width,
                        height = height
                )
            }
            width == null -> throw Util.missingProperty("width", "width", reader)
            else -> throw Util.missingProperty("height", "height", reader)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Dimension?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value_.width)

        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
