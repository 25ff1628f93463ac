/*
 * Reads and writes a TextEntity.TextColor as a JSON object with "range" and "color", where color
 * is an Int handled by the adapter Moshi registers for the HexColor qualifier. fromJson requires
 * both keys and skips any others. toJson writes range, then color.
 */
package se.brinevo.api.gyarados.model.common.styledText

import se.brinevo.api.config.adapter.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TextEntity_TextColorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextEntity.TextColor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("range", "color")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

  /**
   * Types.getFieldJsonQualifierAnnotations reads the qualifiers off this field by the name given
   * in the string below, so the HexColor annotation is what selects the color adapter; renaming
   * the field without changing the string would break that lookup.
   */
  @field:HexColor
  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java,
      Types.getFieldJsonQualifierAnnotations(TextEntity_TextColorJsonAdapter::class.java,
      "intAtHexColorAdapter"), "color")

  /**
   * 42 is the label's exact length: the 20-character type name plus 22 characters for the wrapper
   * text and closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("TextEntity.TextColor").append(')')
  }

  override fun fromJson(reader: JsonReader): TextEntity.TextColor {
    var range: TextStyleRange? = null
    var color: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> range = textStyleRangeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("range", "range", reader)
        1 -> color = intAtHexColorAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("color", "color", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TextEntity.TextColor(
        range = range ?: throw Util.missingProperty("range", "range", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TextEntity.TextColor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("range")
    textStyleRangeAdapter.toJson(writer, value_.range)
    writer.name("color")
    intAtHexColorAdapter.toJson(writer, value_.color)
    writer.endObject()
  }
}
