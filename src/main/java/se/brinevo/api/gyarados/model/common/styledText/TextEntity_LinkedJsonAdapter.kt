/*
 * Reads and writes a TextEntity.Linked as a JSON object holding "range" and "link", handing each
 * value to a nested adapter fetched from Moshi once at construction. fromJson collects values into
 * nullable locals while scanning keys in any order, and builds the entity only after endObject.
 * toJson emits the two keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.styledText

import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextEntity_LinkedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextEntity.Linked>() {
  /**
   * selectName yields the index in this list, so the when in fromJson maps 0 to range and 1 to
   * link; reordering this list means reordering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("range", "link")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("TextEntity.Linked").append(')')
  }

  override fun fromJson(reader: JsonReader): TextEntity.Linked {
    var range: TextStyleRange? = null
    var link: Link? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> range = textStyleRangeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("range", "range", reader)
        1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws missingProperty here, unlike an
    // explicit JSON null, which throws unexpectedNull while reading.
    return TextEntity.Linked(
        range = range ?: throw Util.missingProperty("range", "range", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TextEntity.Linked?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("range")
    textStyleRangeAdapter.toJson(writer, value_.range)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
