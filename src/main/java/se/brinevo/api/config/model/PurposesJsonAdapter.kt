/*
 * Reads and writes Purposes, whose three fields are all optional strings. One nullable String
 * adapter serves all three keys, and the "geolocation" name passed to Moshi does not restrict it
 * to that key. Absent keys, JSON nulls and unknown keys never fail: the first two leave the field
 * null and unknown keys are skipped.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PurposesJsonAdapter(moshi: Moshi) : JsonAdapter<Purposes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("geolocation", "adsgeolocation", "embeds")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "geolocation")

    override fun toString(): String = "GeneratedJsonAdapter(Purposes)"

    override fun fromJson(reader: JsonReader): Purposes {
        reader.beginObject()
        var geolocation: String? = null
        var adsgeolocation: String? = null
        var embeds: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike the adapters for required fields, no null check follows, because each
                // constructor parameter accepts null.
                0 -> geolocation = nullableStringAdapter.fromJson(reader)
                1 -> adsgeolocation = nullableStringAdapter.fromJson(reader)
                2 -> embeds = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With the input {}, every argument is still null, so the result is a Purposes with three
        // null fields rather than an error.
        return Purposes(geolocation, adsgeolocation, embeds)
    }

    override fun toJson(writer: JsonWriter, value_: Purposes?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("geolocation")
        nullableStringAdapter.toJson(writer, value_.geolocation)
        writer.name("adsgeolocation")
        nullableStringAdapter.toJson(writer, value_.adsgeolocation)
        writer.name("embeds")
        nullableStringAdapter.toJson(writer, value_.embeds)
        writer.endObject()
    }
}
