/*
 * Reads and writes a TeaserComponent.Headline as a JSON object with the keys styledText, fontSize
 * and fontScale. Each value is handed to the adapter that the given Moshi instance returns for its
 * type. fromJson gathers fields in any order into locals, skips unknown keys, and builds the
 * Headline only after the object closes, so a missing styledText is found at the end. toJson
 * writes all three names in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.styledText.StyledText

@Suppress("unused", "ArrayInDataClass", "RedundantVisibilityModifier")
class TeaserComponent_HeadlineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeaserComponent.Headline>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is styledText, 1 is fontSize
   * and 2 is fontScale.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("styledText", "fontSize", "fontScale")
  private val styledTextAdapter: JsonAdapter<StyledText> =
      moshi.adapter(StyledText::class.java, emptySet(), "styledText")
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "fontSize")
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "fontScale")

  /**
   * The capacity of 46 is the exact result length: 21 prefix characters, 24 for the type name and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TeaserComponent.Headline").append(')') }

  override fun fromJson(reader: JsonReader): TeaserComponent.Headline {
    var styledText: StyledText? = null
    var fontSize: Int? = null
    var fontScale: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. A null styledText throws at once, even if an
      // earlier non-null one was already read.
      when (reader.selectName(options)) {
        0 -> styledText = styledTextAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("styledText", "styledText", reader)
        1 -> fontSize = nullableIntAdapter.fromJson(reader)
        2 -> fontScale = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeaserComponent.Headline(
        styledText = styledText ?: throw Util.missingProperty("styledText", "styledText", reader),
        fontSize = fontSize,
        fontScale = fontScale
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeaserComponent.Headline?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styledText")
    styledTextAdapter.toJson(writer, value_.styledText)
    writer.name("fontSize")
    // The name is written even when fontSize is null. Whether the pair then appears depends on the
    // writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.fontSize)
    writer.name("fontScale")
    nullableFloatAdapter.toJson(writer, value_.fontScale)
    writer.endObject()
  }
}
