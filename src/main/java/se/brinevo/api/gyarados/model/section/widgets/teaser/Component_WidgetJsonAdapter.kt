/*
 * Reads and writes a Component.Widget as a JSON object with one required key, widget, whose value
 * goes through the ColumnItem adapter obtained from Moshi in the constructor. fromJson collects
 * that value while walking the object and checks for it only after endObject. toJson writes the
 * same key back and throws on a null Component.Widget instead of writing JSON null.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.section.ColumnItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Component_WidgetJsonAdapter(moshi: Moshi) : JsonAdapter<Component.Widget>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widget")

  private val columnItemAdapter: JsonAdapter<ColumnItem> = moshi.adapter<ColumnItem>(ColumnItem::class.java, emptySet(), "widget")

  /**
   * The capacity 38 is the exact length of the result: 21 characters of prefix, 16 for
   * Component.Widget and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Component.Widget").append(')')
  }

  public override fun fromJson(reader: JsonReader): Component.Widget {
    var widget: ColumnItem? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while an absent key fails at the check after the loop;
        // if the key appears twice, the later value wins.
        0 -> widget = columnItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widget",
            "widget", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (widget == null) {
      throw Util.missingProperty("widget", "widget", reader)
    }
    return Component.Widget(
        widget = widget,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Component.Widget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widget")
    columnItemAdapter.toJson(writer, value_.widget)
    writer.endObject()
  }
}
