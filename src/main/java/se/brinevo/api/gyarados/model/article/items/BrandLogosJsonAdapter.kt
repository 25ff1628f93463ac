/*
 * Converts BrandLogos to and from a JSON object whose "full" and "activeBrand" keys must both be
 * present and non-null. fromJson collects both values and skips other keys. It fails after the
 * loop if either key is missing. toJson writes both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BrandLogosJsonAdapter(moshi: Moshi) : JsonAdapter<BrandLogos>() {
  private val options: JsonReader.Options = JsonReader.Options.of("full", "activeBrand")

  /**
   * One String adapter serves both properties because they share a type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "full")

  /**
   * 32 is the length of "GeneratedJsonAdapter(BrandLogos)".
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BrandLogos").append(')')
  }

  override fun fromJson(reader: JsonReader): BrandLogos {
    var full: String? = null
    var activeBrand: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(this.options)) {
        0 -> full =
            this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("full", "full", reader)
        1 -> activeBrand =
            this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeBrand", "activeBrand", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value lets unknown fields pass without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BrandLogos(
        full = full ?: throw Util.missingProperty("full", "full", reader),
        activeBrand = activeBrand ?: throw Util.missingProperty("activeBrand", "activeBrand", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BrandLogos?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("full")
    this.stringAdapter.toJson(writer, value_.full)
    writer.name("activeBrand")
    this.stringAdapter.toJson(writer, value_.activeBrand)
    writer.endObject()
  }
}
