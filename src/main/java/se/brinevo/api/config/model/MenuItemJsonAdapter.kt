/*
 * Reads and writes MenuItem objects for Moshi, passing title, link and icon to adapters taken from
 * the Moshi instance at construction. fromJson walks the object's keys, fills local variables and
 * skips keys it does not know, then builds the item. It throws when title or link is null or
 * absent. toJson writes all three keys in a fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class MenuItemJsonAdapter(moshi: Moshi) : JsonAdapter<MenuItem>() {
  /**
   * The order of these names gives the indexes 0, 1 and 2 that selectName returns and that the
   * when branches below match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "link", "assetIdentifier")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter<Link>(Link::class.java, emptySet(),
      "link")

  private val nullableMenuIconAdapter: JsonAdapter<MenuIcon?> =
      moshi.adapter<MenuIcon>(MenuIcon::class.java, emptySet(), "menuIcon")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("MenuItem").append(')') }

  override fun fromJson(reader: JsonReader): MenuItem {
    var title: String? = null
    var link: Link? = null
    var menuIcon: MenuIcon? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        // A JSON null here is kept as null, and an absent key also leaves the icon null.
        2 -> menuIcon = nullableMenuIconAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice overwrites its earlier value, so the last one wins.
    return MenuItem(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader),
        menuIcon = menuIcon
    )
  }

  override fun toJson(writer: JsonWriter, value: MenuItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("link")
    linkAdapter.toJson(writer, value.link)
    writer.name("assetIdentifier")
    nullableMenuIconAdapter.toJson(writer, value.menuIcon)
    writer.endObject()
  }
}
