/*
 * Converts DescriptionListItem to and from a JSON object with required, non-null "assetIdentifier"
 * and "text" keys. fromJson gathers the values in one pass and ignores unknown keys. It builds the
 * item only after endObject, failing on whichever key is absent. toJson writes both keys in a
 * fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DescriptionListItemJsonAdapter(moshi: Moshi) : JsonAdapter<DescriptionListItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("assetIdentifier", "text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "assetIdentifier")

  /**
   * 41 is the length of "GeneratedJsonAdapter(DescriptionListItem)".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DescriptionListItem").append(')')
  }

  override fun fromJson(reader: JsonReader): DescriptionListItem {
    var assetIdentifier: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> assetIdentifier =
            this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetIdentifier", "assetIdentifier", reader)
        // A null "text" value fails immediately, while an absent key is only noticed after the
        // loop.
        1 -> text = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DescriptionListItem(
        assetIdentifier = assetIdentifier ?: throw Util.missingProperty("assetIdentifier",
            "assetIdentifier", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DescriptionListItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assetIdentifier")
    this.stringAdapter.toJson(writer, value_.assetIdentifier)
    writer.name("text")
    this.stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
