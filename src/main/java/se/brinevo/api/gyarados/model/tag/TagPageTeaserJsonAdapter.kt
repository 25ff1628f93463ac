/*
 * Converts TagPageTeaser to and from a JSON object with Moshi, using six keys. fromJson stores
 * each known key in a local and skips unknown keys. It builds the teaser only after endObject, so
 * a missing required field is caught once the whole object has been read. toJson writes all six
 * keys in a fixed order and hands nullable fields to their adapters as they are. The field
 * adapters are taken from the Moshi instance at construction and reused on every call.
 */
package se.brinevo.api.gyarados.model.tag

import se.brinevo.api.gyarados.model.common.EventTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("EmptyFunctionBlock")
class TagPageTeaserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagPageTeaser>() {
    /**
     * The position of each name is the selectName result that the branches in fromJson match on.
     * The JSON key publishDateFormatted feeds the publishDate property, so reordering this list
     * mismatches fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("publishDateFormatted", "headline",
            "subHeadline", "image", "link", "tracking")

    /**
     * One String adapter serves both publishDate and headline. The trailing name is only the
     * property label passed to Moshi.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "publishDate")

    private val nullableStyledTextAdapter: JsonAdapter<StyledText?> = moshi.adapter(StyledText::class.java,
            emptySet(), "subHeadline")

    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> = moshi.adapter(ImageInfo::class.java,
            emptySet(), "image")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(),
            "link")

    private val nullableEventTrackingAdapter: JsonAdapter<EventTracking?> = moshi.adapter(
            EventTracking::class.java, emptySet(), "tracking")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "TagPageTeaser" + ")"
    }

    /**
     * A repeated key overwrites the earlier value. Optional fields whose key is absent stay null.
     */
    override fun fromJson(reader: JsonReader): TagPageTeaser {
        var publishDate: String? = null
        var headline: String? = null
        var subHeadline: StyledText? = null
        var image: ImageInfo? = null
        var link: Link? = null
        var tracking: EventTracking? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Example: {"publishDateFormatted": null} fails here at once, naming both the
                    // property publishDate and the JSON key.
                    publishDate = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishDate",
                            "publishDateFormatted", reader)
                }
                1 -> {
                    headline = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline",
                            "headline", reader)
                }
                2 -> subHeadline = this.nullableStyledTextAdapter.fromJson(reader)
                3 -> image = this.nullableImageInfoAdapter.fromJson(reader)
                4 -> {
                    link = this.linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
                            reader)
                }
                5 -> tracking = this.nullableEventTrackingAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only here is an absent required key detected; it throws missingProperty rather than
        // building a partial teaser.
        return TagPageTeaser(
                publishDate = publishDate ?: throw Util.missingProperty("publishDate", "publishDateFormatted",
                        reader),
                headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
                subHeadline = subHeadline,
                image = image,
                link = link ?: throw Util.missingProperty("link", "link", reader),
                tracking = tracking
        )
    }

    override fun toJson(writer: JsonWriter, teaser: TagPageTeaser?) {
        if (teaser == null) {
            // A null teaser is rejected instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys mirror the names in options, so the output reads back through fromJson.
        writer.name("publishDateFormatted")
        this.stringAdapter.toJson(writer, teaser.publishDate)
        writer.name("headline")
        this.stringAdapter.toJson(writer, teaser.headline)
        writer.name("subHeadline")
        this.nullableStyledTextAdapter.toJson(writer, teaser.subHeadline)
        writer.name("image")
        this.nullableImageInfoAdapter.toJson(writer, teaser.image)
        writer.name("link")
        this.linkAdapter.toJson(writer, teaser.link)
        writer.name("tracking")
        this.nullableEventTrackingAdapter.toJson(writer, teaser.tracking)
        writer.endObject()
    }
}
