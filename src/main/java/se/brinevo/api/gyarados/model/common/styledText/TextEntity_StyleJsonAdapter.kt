/*
 * Maps a TextEntity.Style to a JSON object with "range" and "style", where the style value goes
 * through the adapter Moshi supplies for TextEntity.Style.Type. Keys may arrive in any order. Each
 * value is held in a nullable local, and the entity is built once the object closes, so a missing
 * or null key fails the whole read.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextEntity_StyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextEntity.Style>() {
  private val options: JsonReader.Options = JsonReader.Options.of("range", "style")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

  private val typeAdapter: JsonAdapter<TextEntity.Style.Type> = moshi.adapter(TextEntity.Style.Type::class.java, emptySet(), "style")

  /**
   * The capacity 38 is the label's exact length: 21 characters of "GeneratedJsonAdapter(", 16 of
   * "TextEntity.Style" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("TextEntity.Style").append(')')
  }

  override fun fromJson(reader: JsonReader): TextEntity.Style {
    var range: TextStyleRange? = null
    var style: TextEntity.Style.Type? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> range = textStyleRangeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("range", "range", reader)
        1 -> style = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TextEntity.Style(
        range = range ?: throw Util.missingProperty("range", "range", reader),
        style = style ?: throw Util.missingProperty("style", "style", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TextEntity.Style?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("range")
    textStyleRangeAdapter.toJson(writer, value_.range)
    writer.name("style")
    typeAdapter.toJson(writer, value_.style)
    writer.endObject()
  }
}
