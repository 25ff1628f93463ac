/*
 * Reads and writes a TeaserComponent.TeaserComponentWidget as a JSON object that wraps one
 * ColumnWidget under the key widget. The nested value is handled entirely by whatever adapter the
 * Moshi instance returns for ColumnWidget. This class only checks the wrapper: unknown keys are
 * skipped, and widget must be present and non-null.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.section.ColumnWidget

@Suppress("unused", "ArrayInDataClass", "RedundantVisibilityModifier")
class TeaserComponent_TeaserComponentWidgetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeaserComponent.TeaserComponentWidget>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widget")
  private val columnWidgetAdapter: JsonAdapter<ColumnWidget> =
      moshi.adapter(ColumnWidget::class.java, emptySet(), "widget")

  /**
   * The capacity of 59 is 21 prefix characters, 37 for the type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("TeaserComponent.TeaserComponentWidget").append(')') }

  override fun fromJson(reader: JsonReader): TeaserComponent.TeaserComponentWidget {
    var widget: ColumnWidget? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If widget appears twice, the second value replaces the first. A null in either position
        // throws immediately.
        0 -> widget = columnWidgetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widget",
            "widget", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching this point without any widget key throws missingProperty, even though the object
    // itself was well formed.
    return TeaserComponent.TeaserComponentWidget(
        widget = widget ?: throw Util.missingProperty("widget", "widget", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeaserComponent.TeaserComponentWidget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widget")
    columnWidgetAdapter.toJson(writer, value_.widget)
    writer.endObject()
  }
}
