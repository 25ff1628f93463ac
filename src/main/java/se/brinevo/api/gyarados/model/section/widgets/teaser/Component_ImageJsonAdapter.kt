/*
 * Maps Component.Image to and from a JSON object whose only field, "image", is a required
 * ImageInfo read through an adapter from Moshi. fromJson loops over every key and skips all but
 * "image". It throws if that value is null or never appears. toJson rejects a null Image and
 * writes the single key.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.ImageInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Component_ImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Component.Image>() {
    /**
     * selectName gives 0 for "image" and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image")

    private val imageInfoAdapter: JsonAdapter<ImageInfo> =
        moshi.adapter(ImageInfo::class.java, emptySet(), "image")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Component.Image").append(')')
    }

    override fun fromJson(reader: JsonReader): Component.Image {
        var image: ImageInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    image = imageInfoAdapter.fromJson(reader)
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }
                -1 -> {
                    // An unmatched name is still unread, so it is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches this point with image still null and fails as a missing
        // property.
        return Component.Image(
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Component.Image?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        imageInfoAdapter.toJson(writer, value.image)
        writer.endObject()
    }
}
