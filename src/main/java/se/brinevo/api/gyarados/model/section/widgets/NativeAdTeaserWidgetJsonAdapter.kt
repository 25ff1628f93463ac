/*
 * Reads and writes a NativeAdTeaserWidget as a JSON object with seven required keys. fromJson
 * copies each recognised key into a nullable local, then builds the widget once the object closes.
 * A key that holds JSON null fails at once, and a key that never appeared fails at construction.
 * toJson writes all seven keys in one fixed order. The delegate adapters are looked up from the
 * Moshi instance once, when this adapter is built, and every later call reuses them.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

internal class NativeAdTeaserWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<NativeAdTeaserWidget>() {

    /**
     * selectName returns a position in this list, and the when in fromJson maps that number to a
     * field, so reordering these names means renumbering the branches; for example "link" is at
     * index 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "companyName",
            "headline",
            "subHeadline",
            "image",
            "link",
            "name",
            "widgets"
        )
    
    /**
     * This one String adapter serves companyName, headline, subHeadline and name.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "companyName")
    private val imageInfoAdapter = moshi.adapter<ImageInfo>(ImageInfo::class.java, emptySet(), "image")
    private val linkAdapter = moshi.adapter<Link>(Link::class.java, emptySet(), "link")
    /**
     * List::class.java alone carries no element type, so a parameterized Type is built in order
     * that each element is decoded as a NativeAdTeaserItem.
     */
    private val listOfNativeAdTeaserItemAdapter = moshi
        .adapter<List<NativeAdTeaserItem>>(
            Types.newParameterizedType(List::class.java, NativeAdTeaserItem::class.java),
            emptySet(),
            "widgets"
        )

    override fun fromJson(reader: JsonReader): NativeAdTeaserWidget {
        var companyName: String? = null
        var headline: String? = null
        var subHeadline: String? = null
        var image: ImageInfo? = null
        var link: Link? = null
        var name: String? = null
        var widgets: List<NativeAdTeaserItem>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // Names that are not in options give -1, which falls to the skipping branch.
            when (reader.selectName(options)) {
                // A JSON null is rejected here with an unexpected-null error, which is distinct
                // from the missing-property error a key that never appeared gets after the loop.
                0 -> companyName = stringAdapter.fromJson(reader) 
                    ?: throw Util.unexpectedNull("companyName", "companyName", reader)
                1 -> headline = stringAdapter.fromJson(reader) 
                    ?: throw Util.unexpectedNull("headline", "headline", reader)
                2 -> subHeadline = stringAdapter.fromJson(reader) 
                    ?: throw Util.unexpectedNull("subHeadline", "subHeadline", reader)
                3 -> image = imageInfoAdapter.fromJson(reader) 
                    ?: throw Util.unexpectedNull("image", "image", reader)
                4 -> link = linkAdapter.fromJson(reader) 
                    ?: throw Util.unexpectedNull("link", "link", reader)
                5 -> name = stringAdapter.fromJson(reader) 
                    ?: throw Util.unexpectedNull("name", "name", reader)
                6 -> widgets = listOfNativeAdTeaserItemAdapter.fromJson(reader) 
                    ?: throw Util.unexpectedNull("widgets", "widgets", reader)
                -1 -> {
                    // When selectName returns -1 it has not consumed the name, so both skipName
                    // and skipValue are needed to step past the unknown pair; extra keys are
                    // ignored rather than failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        
        // If a key appears twice, the local is simply reassigned, so the last value wins.
        val result = NativeAdTeaserWidget(
            companyName = companyName 
                ?: throw Util.missingProperty("companyName", "companyName", reader),
            headline = headline 
                ?: throw Util.missingProperty("headline", "headline", reader),
            subHeadline = subHeadline 
                ?: throw Util.missingProperty("subHeadline", "subHeadline", reader),
            image = image 
                ?: throw Util.missingProperty("image", "image", reader),
            link = link 
                ?: throw Util.missingProperty("link", "link", reader),
            name = name 
                ?: throw Util.missingProperty("name", "name", reader),
            widgets = widgets 
                ?: throw Util.missingProperty("widgets", "widgets", reader),
        )
        
        return result
    }

    /**
     * A null widget cannot be written here; a caller with nullable values must wrap the adapter in
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: NativeAdTeaserWidget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        // Keys are written in this fixed order whatever order they were read in.
        writer.beginObject()
        writer.name("companyName")
        stringAdapter.toJson(writer, value_.companyName)
        writer.name("headline")
        stringAdapter.toJson(writer, value_.headline)
        writer.name("subHeadline")
        stringAdapter.toJson(writer, value_.subHeadline)
        writer.name("image")
        imageInfoAdapter.toJson(writer, value_.image)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("widgets")
        listOfNativeAdTeaserItemAdapter.toJson(writer, value_.widgets)
        writer.endObject()
    }

    /**
     * The capacity equals the length of the text built: 21 characters for "GeneratedJsonAdapter(",
     * 20 for the type name and 1 for ')' give 42.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("NativeAdTeaserWidget").append(')')
    }
}
