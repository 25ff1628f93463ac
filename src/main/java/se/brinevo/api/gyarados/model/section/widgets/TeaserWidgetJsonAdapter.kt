/*
 * Reads and writes TeaserWidget as a JSON object with a required rows list and an optional
 * vignette. Each is handled by an adapter fetched once from the Moshi instance. fromJson gathers
 * values in any key order and builds the widget after the object closes. toJson writes rows, then
 * vignette.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

internal class TeaserWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<TeaserWidget>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "vignette")
  private val listOfRowAdapter: JsonAdapter<List<Row>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Row::class.java),
      emptySet(), "rows")
  /**
   * Its null result is stored as is, so an explicit null vignette reads the same as an absent one.
   */
  private val nullableVignetteAdapter: JsonAdapter<Vignette> = moshi.adapter(Vignette::class.java,
      emptySet(), "vignette")

  override fun toString(): String = "GeneratedJsonAdapter(TeaserWidget)"

  override fun fromJson(reader: JsonReader): TeaserWidget {
    var rows: List<Row>? = null
    var vignette: Vignette? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // rows fails here on an explicit null and, if the key is absent, with missingProperty
        // after the loop. An empty list is accepted.
        0 -> rows = listOfRowAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("rows", "rows", reader)
        1 -> vignette = nullableVignetteAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeaserWidget(
        rows ?: throw Util.missingProperty("rows", "rows", reader),
        vignette
    )
  }

  override fun toJson(writer: JsonWriter, widget: TeaserWidget?) {
    // Callers writing a possibly null widget must wrap this adapter with nullSafe(), as the
    // message says.
    if (widget == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    listOfRowAdapter.toJson(writer, widget.rows)
    writer.name("vignette")
    nullableVignetteAdapter.toJson(writer, widget.vignette)
    writer.endObject()
  }
}
