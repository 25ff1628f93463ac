/*
 * Reads and writes a TeaserComponent.Link as a JSON object with one optional key, styledText.
 * Nothing is required. fromJson returns a Link with a null styledText when the key is absent or
 * null, and skips any other key.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import se.brinevo.api.gyarados.model.common.styledText.StyledText

@Suppress("unused", "ArrayInDataClass", "RedundantVisibilityModifier")
class TeaserComponent_LinkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeaserComponent.Link>() {
  private val options: JsonReader.Options = JsonReader.Options.of("styledText")
  private val nullableStyledTextAdapter: JsonAdapter<StyledText?> =
      moshi.adapter(StyledText::class.java, emptySet(), "styledText")

  /**
   * The capacity of 42 is 21 prefix characters, 20 for the type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TeaserComponent.Link").append(')') }

  override fun fromJson(reader: JsonReader): TeaserComponent.Link {
    var styledText: StyledText? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated styledText key keeps only the last value, including a trailing null.
        0 -> styledText = nullableStyledTextAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeaserComponent.Link(
        styledText = styledText
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeaserComponent.Link?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The name is written even when styledText is null. Whether the pair then appears in the
    // output depends on the writer's serializeNulls setting.
    writer.name("styledText")
    nullableStyledTextAdapter.toJson(writer, value_.styledText)
    writer.endObject()
  }
}
