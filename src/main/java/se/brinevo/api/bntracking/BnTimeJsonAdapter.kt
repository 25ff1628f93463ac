/*
 * Converts BnTime to and from JSON, mapping the snake_case keys current_time and time_past onto
 * the camelCase properties and back. All three values are required and non-null; keys may arrive
 * in any order and unknown ones are skipped. percent stays a string and is never parsed as a
 * number.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnTimeJsonAdapter(moshi: Moshi) : JsonAdapter<BnTime>() {
    /**
     * Options hold JSON names rather than property names, so selectName matches "current_time" to
     * index 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("percent", "current_time",
        "time_past")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "percent")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "currentTime")

    /**
     * 28 is the length of GeneratedJsonAdapter(BnTime): 21 + 6 + 1.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("BnTime").append(')') }

    override fun fromJson(reader: JsonReader): BnTime {
        reader.beginObject()
        var percent: String? = null
        var currentTime: Int? = null
        var timePast: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> percent = stringAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("percent", "percent", reader)

                // Errors carry both the property name and the JSON name, so a null current_time is
                // reported as currentTime with current_time.
                1 -> currentTime = intAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("currentTime", "current_time", reader)

                2 -> timePast = intAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("timePast", "time_past", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BnTime(
                  percent = percent ?: throw Util.missingProperty("percent", "percent", reader),
                  currentTime = currentTime ?: throw Util.missingProperty("currentTime",
                  "current_time", reader), timePast = timePast ?: throw Util.missingProperty("timePast",
                  "time_past", reader))
    }

    override fun toJson(writer: JsonWriter, value_: BnTime?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("percent")
        stringAdapter.toJson(writer, value_.percent)
        // Writing uses the same JSON names as reading, so the output can be parsed back by
        // fromJson.
        writer.name("current_time")
        intAdapter.toJson(writer, value_.currentTime)
        writer.name("time_past")
        intAdapter.toJson(writer, value_.timePast)
        writer.endObject()
    }
}
