/*
 * Reads and writes VideoStream as a two-key JSON object, mapping the JSON key url to the streamUrl
 * property. fromJson collects aspectRatio and url into nullable locals and skips unknown keys. It
 * rejects a missing key only after endObject. toJson always writes both keys, aspectRatio first
 * and url second.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class VideoStreamJsonAdapter(moshi: Moshi) : JsonAdapter<VideoStream>() {
    /**
     * Index 0 is aspectRatio and index 1 is url, and these match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("aspectRatio", "url")
    private val aspectRatioAdapter: JsonAdapter<AspectRatio> = moshi.adapter(
        AspectRatio::class.java,
        emptySet(), "aspectRatio"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "streamUrl"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "VideoStream" + ')'
    }

    override fun fromJson(reader: JsonReader): VideoStream {
        var aspectRatio: AspectRatio? = null
        var streamUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A literal null for either key throws immediately, rather than waiting for
                    // the missing-property check.
                    aspectRatio = aspectRatioAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "aspectRatio",
                        "aspectRatio", reader
                    )
                }

                1 -> {
                    streamUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "streamUrl",
                        "url",
                        reader
                    )
                }
            }
        }
        // A missing key is detected only after the object closes. For example, {"url":"x"} fails
        // below for aspectRatio, while a duplicated url key keeps its last value.
        reader.endObject()
        return VideoStream(
            aspectRatio = aspectRatio ?: throw Util.missingProperty(
                "aspectRatio",
                "aspectRatio", reader
            ),
            streamUrl = streamUrl ?: throw Util.missingProperty(
                "streamUrl", "url",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: VideoStream?) {
        // Null input is refused, so callers that need nullable output wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aspectRatio")
        aspectRatioAdapter.toJson(writer, value_.aspectRatio)
        writer.name("url")
        stringAdapter.toJson(writer, value_.streamUrl)
        writer.endObject()
    }
}
