/*
 * Converts WebTvTeaserItem to and from a JSON object with three required fields: headline, image
 * and link. Each field goes through its own adapter, which is taken from the given Moshi once, at
 * construction. fromJson accepts the fields in any order, skips unknown names, and throws when a
 * field is null or missing. toJson writes all three fields in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

class WebTvTeaserItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebTvTeaserItem>() {
    /**
     * The index of each name here must match the when branches in fromJson: 0 is headline, 1 is
     * image and 2 is link. If you reorder these names, change those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("headline",
            "image", "link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "headline")

    private val imageInfoAdapter: JsonAdapter<ImageInfo> =
            moshi.adapter(ImageInfo::class.java, emptySet(), "image")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    override fun toString(): String = StringBuilder(37).apply {
        append("GeneratedJsonAdapter(").append("WebTvTeaserItem").append(')')
    }.toString()


    override fun fromJson(reader: JsonReader): WebTvTeaserItem {
        reader.beginObject()
        var headline: String? = null
        var image: ImageInfo? = null
        var link: Link? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options. An unknown key such as "extra" is
            // then skipped together with its value.
            when (reader.selectName(options)) {
                0 -> {
                    headline =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline",
                                    "headline", reader)
                }
                1 -> {
                    image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                            "image", reader)
                }
                2 -> {
                    link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
                            reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs after endObject, so it catches a key that never appeared in the object.
        // An explicit JSON null was already rejected inside the loop. Either way, the error names
        // the field.
        return WebTvTeaserItem(headline ?: throw Util.missingProperty("headline", "headline",
                reader), image ?: throw Util.missingProperty("image", "image", reader), link ?:
        throw Util.missingProperty("link", "link", reader))
    }


    override fun toJson(writer: JsonWriter, value_: WebTvTeaserItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headline")
        stringAdapter.toJson(writer, value_.headline)
        writer.name("image")
        imageInfoAdapter.toJson(writer, value_.image)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}
