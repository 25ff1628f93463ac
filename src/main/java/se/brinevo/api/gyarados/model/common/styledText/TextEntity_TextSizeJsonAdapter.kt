/*
 * Converts a TextEntity.TextSize to and from a JSON object holding a "range" and a Float "scale".
 * fromJson scans keys in any order into nullable locals. After endObject it builds the entity,
 * throwing missingProperty for any key that never appeared. toJson writes both keys in a fixed
 * order.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextEntity_TextSizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextEntity.TextSize>() {
  /**
   * The position of each name here is the number selectName returns, matched by the 0 and 1
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("range", "scale")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "scale")

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("TextEntity.TextSize").append(')')
  }

  override fun fromJson(reader: JsonReader): TextEntity.TextSize {
    var range: TextStyleRange? = null
    var scale: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> range = textStyleRangeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("range", "range", reader)
        // An explicit JSON null for scale throws at once, before the rest of the object is read.
        1 -> scale = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scale", "scale",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TextEntity.TextSize(
        range = range ?: throw Util.missingProperty("range", "range", reader),
        scale = scale ?: throw Util.missingProperty("scale", "scale", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TextEntity.TextSize?) {
    // Null is refused here instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("range")
    textStyleRangeAdapter.toJson(writer, value_.range)
    writer.name("scale")
    floatAdapter.toJson(writer, value_.scale)
    writer.endObject()
  }
}
