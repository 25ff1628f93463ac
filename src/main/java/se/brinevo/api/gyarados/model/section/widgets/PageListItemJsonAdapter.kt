/*
 * Converts PageListItem to and from a JSON object. fromJson reads the keys into nullable locals.
 * Link, publishDateFormatted and styledHeadline must be present and non-null. TopSectionName,
 * image and subHeadline may be null or absent, and either way they end up null. toJson hands every
 * field, null or not, to its adapter in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

internal class PageListItemJsonAdapter(moshi: Moshi) : JsonAdapter<PageListItem>() {

    /**
     * The index of each name here is the branch number in fromJson. Two JSON names differ from the
     * Kotlin names: "publishDateFormatted" fills date and "topSectionName" fills section.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "link",
            "publishDateFormatted",
            "topSectionName",
            "styledHeadline",
            "image",
            "subHeadline"
        )
    
    private val linkAdapter = moshi.adapter<Link>(Link::class.java, emptySet(), "link")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "date")
    /**
     * This one nullable String adapter is shared by section and subHeadline; the non-null
     * stringAdapter above serves only date.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "section")
    private val styledTextAdapter = moshi.adapter<StyledText>(StyledText::class.java, emptySet(), "styledHeadline")
    private val nullableImageInfoAdapter = moshi.adapter<ImageInfo?>(ImageInfo::class.java, emptySet(), "image")

    override fun fromJson(reader: JsonReader): PageListItem {
        var link: Link? = null
        var date: String? = null
        var section: String? = null
        var styledHeadline: StyledText? = null
        var image: ImageInfo? = null
        var subHeadline: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> link = linkAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
                // The error names both the Kotlin property date and the JSON key
                // publishDateFormatted, so messages can be traced either way.
                1 -> date = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "publishDateFormatted", reader)
                // There is no null check here: a JSON null and an absent key both leave section
                // null.
                2 -> section = nullableStringAdapter.fromJson(reader)
                3 -> styledHeadline = styledTextAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("styledHeadline", "styledHeadline", reader)
                4 -> image = nullableImageInfoAdapter.fromJson(reader)
                5 -> subHeadline = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name is not consumed by selectName, so it is skipped together
                    // with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Any missing required field throws. For example, an object with only link and
        // styledHeadline fails on date, and the error reports the key publishDateFormatted.
        return PageListItem(
            link = link ?: throw Util.missingProperty("link", "link", reader),
            date = date ?: throw Util.missingProperty("date", "publishDateFormatted", reader),
            section = section,
            styledHeadline = styledHeadline ?: throw Util.missingProperty("styledHeadline", "styledHeadline", reader),
            image = image,
            subHeadline = subHeadline
        )
    }

    /**
     * A null item throws. The message mentions value_ although the parameter here is value.
     */
    override fun toJson(writer: JsonWriter, value: PageListItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("link")
        linkAdapter.toJson(writer, value.link)
        writer.name("publishDateFormatted")
        stringAdapter.toJson(writer, value.date)
        writer.name("topSectionName")
        nullableStringAdapter.toJson(writer, value.section)
        writer.name("styledHeadline")
        styledTextAdapter.toJson(writer, value.styledHeadline)
        writer.name("image")
        nullableImageInfoAdapter.toJson(writer, value.image)
        writer.name("subHeadline")
        nullableStringAdapter.toJson(writer, value.subHeadline)
        writer.endObject()
    }

    /**
     * The capacity is 21 for "GeneratedJsonAdapter(", plus 12 for "PageListItem", plus 1 for ')',
     * which gives 34.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PageListItem").append(')')
    }
}
