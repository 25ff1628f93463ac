/*
 * Reads and writes LatestPostWidget JSON objects in which image, link, headline and subHeadline
 * are all required and non-null. fromJson gathers each field into a local as its key appears, in
 * any order, and skips unknown keys. It builds the widget only after the object is fully consumed,
 * so a missing key is reported at the end. toJson always writes the four keys in a fixed order.
 * All writing is delegated to adapters that are fetched once from the Moshi instance when the
 * adapter is constructed.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

class LatestPostWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<LatestPostWidget>() {
    /**
     * The order of these names sets what selectName returns: image 0, link 1, headline 2,
     * subHeadline 3. Matching is exact, so a key such as "subheadline" would land in the -1 branch
     * and be skipped.
     */
    private val options = JsonReader.Options.of("image", "link", "headline", "subHeadline")
    private val imageInfoAdapter = moshi.adapter<ImageInfo>(ImageInfo::class.java, emptySet(), "image")
    private val linkAdapter = moshi.adapter<Link>(Link::class.java, emptySet(), "link")
    /**
     * This single String adapter is shared by headline and subHeadline.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "headline")

    override fun toString(): String = "GeneratedJsonAdapter(LatestPostWidget)"
    override fun fromJson(reader: JsonReader): LatestPostWidget {
        // Each local starts as null, so after the loop a null means the key was never seen. If a
        // key appears twice, the later value overwrites the earlier one.
        var image: ImageInfo? = null
        var link: Link? = null
        var headline: String? = null
        var subheadline: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            // For an unrecognised name, selectName returns -1 without consuming it, which is why
            // skipName must run before skipValue.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here at once, naming the field and the reader
                    // path. It is not treated as a missing key.
                    image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
                }
                1 -> {
                    link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
                }
                2 -> {
                    headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline", "headline", reader)
                }
                3 -> {
                    subheadline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "subHeadline",
                        "subHeadline",
                        reader
                    )
                }
            }
        }

        reader.endObject()

        // Example: {"image":…,"link":…,"headline":"x"} reads without error but fails at this point
        // on subHeadline.
        return LatestPostWidget(
            image = image ?: throw Util.missingProperty("image", "image", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader),
            headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
            subHeadline = subheadline ?: throw Util.missingProperty("subHeadline", "subHeadline", reader))
    }

    override fun toJson(writer: JsonWriter, value: LatestPostWidget?) {
        // A null widget is rejected rather than written as JSON null. Callers that need to write
        // null use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.apply {
            beginObject()

            name("image")
            imageInfoAdapter.toJson(writer, value.image)

            name("link")
            linkAdapter.toJson(writer, value.link)

            name("headline")
            stringAdapter.toJson(writer, value.headline)

            name("subHeadline")
            stringAdapter.toJson(writer, value.subHeadline)

            endObject()
        }
    }
}
