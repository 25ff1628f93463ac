/*
 * Converts PublishInfo to and from a JSON object keyed by "publishDateFormatted" and
 * "updateDateFormatted". fromJson walks the object once, matching keys by their index in the
 * options table. The publish date goes through a non-null string adapter and must be present and
 * non-null. The update date may be null or missing. toJson writes both names in the same order,
 * passing the possibly null update date to the nullable adapter.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class PublishInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PublishInfo>() {
    /**
     * Indices follow this order: 0 for publishDateFormatted, 1 for updateDateFormatted, and -1 for
     * any other key.
     */
    private val options: Options = Options.of("publishDateFormatted", "updateDateFormatted")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "publishDate"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "updateDate"
    )

    override fun fromJson(reader: JsonReader): PublishInfo? {
        var publishDate: String? = null
        var updateDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    publishDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "publishDate", "publishDateFormatted", reader
                        )
                }
                1 -> {
                    // A JSON null is kept as null here, and a repeated key overwrites the earlier
                    // value.
                    updateDate = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {"updateDateFormatted":"x"} throws here, because publishDate was never
        // set.
        return PublishInfo(
            publishDate
                ?: throw Util.missingProperty("publishDate", "publishDateFormatted", reader),
            updateDate
        )
    }

    override fun toJson(writer: JsonWriter, info: PublishInfo?) {
        Objects.requireNonNull(info, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("publishDateFormatted")
        stringAdapter.toJson(writer, info!!.publishDate)
        writer.name("updateDateFormatted")
        nullableStringAdapter.toJson(writer, info.updateDate)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(")
            append("PublishInfo")
            append(')')
        }
    }
}
