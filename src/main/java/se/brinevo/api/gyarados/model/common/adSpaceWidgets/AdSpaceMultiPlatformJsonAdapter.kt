/*
 * Converts AdSpaceMultiPlatform to and from a JSON object whose only member read or written is
 * "dfp". The nested value goes through the Moshi adapter for Dfp, which handles the mobile and
 * tablet slots. Reading skips unknown members and requires "dfp" to be present and non-null, and
 * writing always emits it.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdSpaceMultiPlatformJsonAdapter(moshi: Moshi) : JsonAdapter<AdSpaceMultiPlatform>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dfp")
    private val dfpAdapter: JsonAdapter<AdSpaceMultiPlatform.Dfp> = moshi.adapter(AdSpaceMultiPlatform.Dfp::class.java, emptySet(), "dfp")

    override fun toString(): String = "GeneratedJsonAdapter(${"AdSpaceMultiPlatform"})"

    override fun fromJson(reader: JsonReader): AdSpaceMultiPlatform {
        var dfp: AdSpaceMultiPlatform.Dfp? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    //unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
                // {"dfp":null} is rejected here as an unexpected null, while {} passes the loop
                // and fails at construction as a missing property.
                0 -> dfp = this.dfpAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dfp", "dfp", reader)
            }
        }
        reader.endObject()
        // If "dfp" occurs more than once, the last occurrence is the one kept.
        return AdSpaceMultiPlatform (
            dfp = dfp ?: throw Util.missingProperty("dfp", "dfp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AdSpaceMultiPlatform?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dfp")
        this.dfpAdapter.toJson(writer, value.dfp)
        writer.endObject()
    }
}
