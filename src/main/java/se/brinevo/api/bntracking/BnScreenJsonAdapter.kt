/*
 * Converts BnScreen to and from a JSON object with required integer width and height, read in any
 * key order and written as width then height. Both values are first collected into nullable locals
 * so that a missing key can be detected after the object ends.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnScreenJsonAdapter(moshi: Moshi) : JsonAdapter<BnScreen>() {
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

    /**
     * One int adapter serves both width and height because they share a type.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "width")

    /**
     * 30 is the length of GeneratedJsonAdapter(BnScreen): 21 + 8 + 1.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("BnScreen").append(')') }

    override fun fromJson(reader: JsonReader): BnScreen {
        reader.beginObject()
        var width: Int? = null
        var height: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> width = intAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("width", "width", reader)

                1 -> height = intAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("height", "height", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key such as depth is discarded together with its whole value,
                    // nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"width": 1080} this throws a missing-property error for height.
        return BnScreen(
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnScreen?) {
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
