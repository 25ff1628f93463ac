/*
 * Moshi adapter for one MenuSection, reading an optional title and a required menuItems list whose
 * elements go through the MenuItem adapter obtained from Moshi. Parsing collects fields in locals,
 * skips unknown keys and builds the section at the end of the object.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MenuSections_MenuSectionJsonAdapter(moshi: Moshi) :
    JsonAdapter<MenuSections.MenuSection>() {
  /**
   * Index 0 is title and 1 is menuItems, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "menuItems")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String>(String::class.java, emptySet(), "title")

  private val listOfMenuItemAdapter: JsonAdapter<List<MenuItem>> =
      moshi.adapter<List<MenuItem>>(Types.newParameterizedType(List::class.java, MenuItem::class.java), emptySet(),
      "menuItems")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("MenuSections.MenuSection").append(')') }

  override fun fromJson(reader: JsonReader): MenuSections.MenuSection {
    var title: String? = null
    var menuItems: List<MenuItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The title may be null or absent; both give a section with a null title.
        0 -> title = nullableStringAdapter.fromJson(reader)
        // An explicit null list throws here, while an empty array is accepted.
        1 -> menuItems = listOfMenuItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "menuItems", "menuItems", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MenuSections.MenuSection(
        title = title,
        menuItems = menuItems ?: throw Util.missingProperty("menuItems", "menuItems", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MenuSections.MenuSection?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("menuItems")
    listOfMenuItemAdapter.toJson(writer, value.menuItems)
    writer.endObject()
  }
}
