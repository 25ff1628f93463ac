/*
 * Converts a TextEntity.Symbol to and from a JSON object with three required keys: "range",
 * "image" and "scale". Each key is read through its own nested adapter, with scale parsed as a
 * Float. The entity is built only when all three have been seen with non-null values. toJson
 * writes range, image and scale in that order.
 */
package se.brinevo.api.gyarados.model.common.styledText

import se.brinevo.api.gyarados.model.common.ImageInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextEntity_SymbolJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextEntity.Symbol>() {
  private val options: JsonReader.Options = JsonReader.Options.of("range", "image", "scale")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

  private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java, emptySet(), "image")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "scale")

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("TextEntity.Symbol").append(')')
  }

  /**
   * If a key repeats, the later value overwrites the earlier one, since each branch simply
   * reassigns its local.
   */
  override fun fromJson(reader: JsonReader): TextEntity.Symbol {
    var range: TextStyleRange? = null
    var image: ImageInfo? = null
    var scale: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> range = textStyleRangeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("range", "range", reader)
        1 -> image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
            "image", reader)
        // The Float adapter's fromJson returns a nullable value, so a JSON null here throws
        // unexpectedNull naming scale rather than defaulting to zero.
        2 -> scale = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scale", "scale",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TextEntity.Symbol(
        range = range ?: throw Util.missingProperty("range", "range", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader),
        scale = scale ?: throw Util.missingProperty("scale", "scale", reader)
    )
  }

  /**
   * A null value throws NullPointerException; callers that need to write null must wrap the
   * adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: TextEntity.Symbol?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("range")
    textStyleRangeAdapter.toJson(writer, value_.range)
    writer.name("image")
    imageInfoAdapter.toJson(writer, value_.image)
    writer.name("scale")
    floatAdapter.toJson(writer, value_.scale)
    writer.endObject()
  }
}
