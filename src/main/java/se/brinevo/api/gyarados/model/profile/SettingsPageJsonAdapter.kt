/*
 * Converts SettingsPage to and from a JSON object holding one items array, using a
 * List<SettingsPageItem> adapter obtained from the Moshi instance. Reading consumes the whole
 * object, ignores unknown keys and fails when items is null or absent. Writing emits exactly that
 * one key.
 */
package se.brinevo.api.gyarados.model.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SettingsPageJsonAdapter(moshi: Moshi) : JsonAdapter<SettingsPage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfSettingsPageItemAdapter: JsonAdapter<List<SettingsPageItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SettingsPageItem::class.java),
      emptySet(), "items")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("SettingsPage").append(')')
  }

  override fun fromJson(reader: JsonReader): SettingsPage {
    var items: List<SettingsPageItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 only for an exact match of items. Any other key, including a case
      // variant such as Items, falls to the skip branch.
      when (reader.selectName(options)) {
        0 -> {
          items = listOfSettingsPageItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("items", "items", reader)

        }
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject runs before construction, so the reader is left past this object even when the
    // missing-property check then throws.
    reader.endObject()
    return SettingsPage(
      items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SettingsPage?) {
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("items")
    listOfSettingsPageItemAdapter.toJson(writer, value.items)
    writer.endObject()
  }
}
