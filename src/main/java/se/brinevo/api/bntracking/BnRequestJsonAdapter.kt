/*
 * Reads and writes the envelope object whose single required key, requests, holds a list of
 * BnTrackingEvent, and hands each element to whatever adapter Moshi supplies for that type. Any
 * other keys in the input are skipped.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BnRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("requests")

    /**
     * The parameterized List<BnTrackingEvent> type is built at runtime because the element type
     * would be erased from List::class.java.
     */
    private val listOfBnTrackingEventAdapter: JsonAdapter<List<BnTrackingEvent>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, BnTrackingEvent::class.java),
        emptySet(), "requests")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BnRequest").append(')') }

    override fun fromJson(reader: JsonReader): BnRequest {
        reader.beginObject()
        var requests: List<BnTrackingEvent>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null list throws, while an empty array yields an empty list and is
                // accepted.
                0 -> requests = listOfBnTrackingEventAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("requests", "requests", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no requests key appeared, construction fails instead of defaulting to an empty list.
        return BnRequest(
            requests = requests ?: throw Util.missingProperty("requests", "requests", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requests")
        listOfBnTrackingEventAdapter.toJson(writer, value_.requests)
        writer.endObject()
    }
}
