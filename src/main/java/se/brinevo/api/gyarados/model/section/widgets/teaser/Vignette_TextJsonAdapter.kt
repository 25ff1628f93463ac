/*
 * Maps Vignette.Text to a JSON object with two required keys: text goes through the String adapter
 * and backgroundColor through the Color enum adapter, both obtained once from Moshi. fromJson
 * collects both values in any order and skips unknown keys. After the object closes, it checks
 * text before backgroundColor. toJson writes text first and then backgroundColor.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Vignette_TextJsonAdapter(moshi: Moshi) : JsonAdapter<Vignette.Text>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "backgroundColor")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "text")

  private val colorAdapter: JsonAdapter<Vignette.Text.Color> = moshi.adapter<Vignette.Text.Color>(Vignette.Text.Color::class.java, emptySet(), "backgroundColor")

  /**
   * 35 is the exact length: 21 for the prefix, 13 for Vignette.Text and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Vignette.Text").append(')')
  }

  public override fun fromJson(reader: JsonReader): Vignette.Text {
    var text: String? = null
    var backgroundColor: Vignette.Text.Color? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        // A JSON null color fails here; how a string that names no constant is handled is left to
        // the Color adapter.
        1 -> backgroundColor = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "backgroundColor", "backgroundColor", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (text == null) {
      throw Util.missingProperty("text", "text", reader)
    }
    // For {"text":"x"}, the text check passes and this check throws missingProperty for
    // backgroundColor.
    if (backgroundColor == null) {
      throw Util.missingProperty("backgroundColor", "backgroundColor", reader)
    }
    return Vignette.Text(
        text = text,
        backgroundColor = backgroundColor,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Vignette.Text?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("backgroundColor")
    colorAdapter.toJson(writer, value_.backgroundColor)
    writer.endObject()
  }
}
