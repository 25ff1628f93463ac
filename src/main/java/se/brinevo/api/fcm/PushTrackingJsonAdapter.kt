/*
 * Converts PushTracking to and from a JSON object whose pushId and data keys are both required
 * strings. Reading fills two locals as keys arrive in any order, skips unknown keys, and builds
 * the object only after the closing brace. Writing emits both keys in a fixed order.
 */
package se.brinevo.api.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushTrackingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushTracking>() {
    /**
     * The order of names sets the indexes: selectName returns 0 for pushId and 1 for data, which
     * the when branches below depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pushId", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pushId")


    override fun toString(): String {
        return buildString(34) { append("GeneratedJsonAdapter(").append("PushTracking").append(')') }
    }

    override fun fromJson(reader: JsonReader): PushTracking? {
        var pushId: String? = null
        var data_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pushId = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected at once, unlike an absent key, which is
                    // only caught after endObject.
                    if (pushId == null) {
                        throw Util.unexpectedNull("pushId", "pushId", reader)
                    }
                }
                1 -> {
                    data_ = stringAdapter.fromJson(reader)
                    if (data_ == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-key checks wait until the object is closed because keys may come in any order. A
        // duplicate key simply overwrites the earlier value.
        if (pushId == null) {
            throw Util.missingProperty("pushId", "pushId", reader)
        }
        if (data_ == null) {
            throw Util.missingProperty("data_", "data", reader)
        }
        return PushTracking(
                pushId = pushId,
                data = data_
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushTracking?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pushId")
        stringAdapter.toJson(writer, value_.pushId)
        writer.name("data")
        stringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
