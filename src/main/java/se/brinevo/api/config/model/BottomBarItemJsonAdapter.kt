/*
 * Reads and writes BottomBarItem as a JSON object with the keys title, assetIdentifier and link,
 * handing each value to the Moshi adapter for its type. fromJson walks the object in any key
 * order, keeps each value in a nullable local, and builds the item only after the object is
 * closed. toJson writes the three keys in fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class BottomBarItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BottomBarItem>() {
    /**
     * selectName returns the index into this list, so the when branches 0, 1 and 2 must follow
     * this order; -1 means a name not listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "assetIdentifier", "link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val menuIconAdapter: JsonAdapter<MenuIcon> = moshi.adapter(MenuIcon::class.java, emptySet(), "menuIcon")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    @Suppress("unused")
    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("BottomBarItem").append(')')
        }

    override fun fromJson(reader: JsonReader): BottomBarItem {
        reader.beginObject()
        var title: String? = null
        var menuIcon: MenuIcon? = null
        var link: Link? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under a present key fails at once, naming both the Kotlin property
                // and the JSON key.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )
                1 -> menuIcon = menuIconAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "menuIcon", "assetIdentifier", reader
                )
                2 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "link", "link", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null and fails here; if a key repeats, the
        // last value read wins.
        return BottomBarItem(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            menuIcon = menuIcon ?: throw Util.missingProperty("menuIcon", "assetIdentifier", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BottomBarItem?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        // The icon goes out under assetIdentifier, the same key fromJson reads, so the written
        // output can be read back.
        writer.name("assetIdentifier")
        menuIconAdapter.toJson(writer, value_.menuIcon)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}
