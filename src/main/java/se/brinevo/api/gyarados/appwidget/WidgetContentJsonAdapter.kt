/*
 * Reads and writes WidgetContent as a JSON object with keys "headline", "image" and "linkUrl",
 * passing each value to an adapter obtained from Moshi at construction. Reading skips unknown keys
 * and requires headline and linkUrl to be present and non-null, but lets image be null or missing.
 * Writing needs a non-null value and emits the three keys in a fixed order.
 */
package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.section.widgets.teaser.Component

@Suppress("UNCHECKED_CAST")
class WidgetContentJsonAdapter(moshi: Moshi) : JsonAdapter<WidgetContent>() {

    /**
     * selectName returns 0, 1 or 2 following this order, and -1 for any other key.
     */
    private val options: JsonReader.Options  = JsonReader.Options.of("headline",
        "image",
        "linkUrl")

    private val headlineAdapter: JsonAdapter<Component.Headline> =
        moshi.adapter<Component.Headline>(Component.Headline::class.java, emptySet(),
        "headline")

    /**
     * The type is nullable because this adapter may return null, so fromJson assigns its result
     * without a null check.
     */
    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> =
        moshi.adapter<ImageInfo?>(ImageInfo::class.java, emptySet(), "image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "linkUrl")

    override fun toString(): String {
        // The 21-character prefix, 13 characters for "WidgetContent" and one for ')' add up to
        // exactly 35.
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("WidgetContent").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): WidgetContent {
        reader.beginObject()
        var headline: Component.Headline? = null
        var image: ImageInfo? = null
        var linkUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> headline = headlineAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("headline", "headline", reader)
                // An explicit null and an absent "image" key both leave image null, so the two
                // cases cannot be told apart afterwards.
                1 -> image = nullableImageInfoAdapter.fromJson(reader)
                2 -> linkUrl = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("linkUrl", "linkUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are checked only after endObject; for example, an object with "headline"
        // but no "linkUrl" fails here with a missing-property error.
        return WidgetContent(
            headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
            image = image,
            linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WidgetContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headline")
        headlineAdapter.toJson(writer, value_.headline)
        writer.name("image")
        nullableImageInfoAdapter.toJson(writer, value_.image)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.endObject()
    }
}
