/*
 * Converts PodPlayer to and from a JSON object. fromJson reads keys in any order into local
 * nullable variables, then builds the object. It requires podTitle, image, streamUrl, duration and
 * podName, and lets discardRemaining and tracking stay null. toJson writes all seven keys in
 * declaration order and reuses one String adapter for every text field. All four delegate adapters
 * are fetched once from the Moshi instance passed to the constructor.
 */
package se.brinevo.api.gyarados.model.pod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

class PodPlayerJsonAdapter(moshi: Moshi) : JsonAdapter<PodPlayer>() {
    /**
     * Positions here are the indexes matched by the when in fromJson, so adding or reordering a
     * name means updating those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("podTitle", "image",
            "streamUrl", "duration", "podName", "discardRemaining", "tracking")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "podTitle")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "duration")

    /**
     * javaObjectType selects the boxed Integer, so a JSON null for discardRemaining reads as null
     * instead of failing like the primitive Int adapter used for duration.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "discardRemaining")

    private val nullableStandardTrackingInfoAdapter: JsonAdapter<StandardTrackingInfo?> =
        moshi.adapter(StandardTrackingInfo::class.java, emptySet(), "tracking")

    /**
     * 31 is the length of GeneratedJsonAdapter(PodPlayer): 21 + 9 + 1.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PodPlayer").append(')')
    }

    override fun fromJson(reader: JsonReader): PodPlayer {
        var podTitle: String? = null
        var image: String? = null
        var streamUrl: String? = null
        var duration: Int? = null
        var podName: String? = null
        var discardRemaining: Int? = null
        var tracking: StandardTrackingInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> podTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("podTitle",
                        "podTitle", reader)
                1 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                        "image", reader)
                2 -> streamUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamUrl",
                        "streamUrl", reader)
                3 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                        "duration", reader)
                4 -> podName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("podName",
                        "podName", reader)
                // Optional fields take the adapter result directly, so an explicit null and a
                // missing key both end up as null.
                5 -> discardRemaining = nullableIntAdapter.fromJson(reader)
                6 -> tracking = nullableStandardTrackingInfoAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"podTitle":"a"} alone fails here on image, the first absent required key
        // in argument order.
        return PodPlayer(
            podTitle = podTitle ?: throw Util.missingProperty("podTitle", "podTitle", reader),
            image = image ?: throw Util.missingProperty("image", "image", reader),
            streamUrl = streamUrl ?: throw Util.missingProperty("streamUrl", "streamUrl", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            podName = podName ?: throw Util.missingProperty("podName", "podName", reader),
            discardRemaining = discardRemaining,
            tracking = tracking
        )
    }

    override fun toJson(writer: JsonWriter, value_: PodPlayer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("podTitle")
        stringAdapter.toJson(writer, value_.podTitle)
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.name("streamUrl")
        stringAdapter.toJson(writer, value_.streamUrl)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.name("podName")
        stringAdapter.toJson(writer, value_.podName)
        writer.name("discardRemaining")
        // With a null value, the writer's serializeNulls setting decides whether the
        // discardRemaining and tracking names appear in the output.
        nullableIntAdapter.toJson(writer, value_.discardRemaining)
        writer.name("tracking")
        nullableStandardTrackingInfoAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}
