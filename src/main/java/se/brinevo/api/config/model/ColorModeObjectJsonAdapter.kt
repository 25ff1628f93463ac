/*
 * Reads and writes ColorModeObject as a JSON object. The two color fields go through adapters
 * qualified by @HexColor, so Moshi uses whatever adapter is registered for that annotation instead
 * of its plain Int adapter. identifier and lightMode are required and non-null. darkMode may be
 * absent or null, and either way it becomes a null darkModeColor. All adapter lookups happen once
 * per adapter instance, in the constructor.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class ColorModeObjectJsonAdapter(moshi: Moshi) : JsonAdapter<ColorModeObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("identifier", "darkMode",
      "lightMode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "identifier")

  /**
   * This is requested with the boxed Int type to match the nullable property, and fromJson stores
   * its result without a null check.
   */
  private val nullableIntAtHexColorAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, setOf(HexColor()), "darkModeColor")

  private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      setOf(HexColor()), "lightModeColor")

  /**
   * The initial capacity of 37 is the exact output length: 21 characters of prefix, 15 of class
   * name and one closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ColorModeObject").append(')')
  }

  override fun fromJson(reader: JsonReader): ColorModeObject {
    var identifier: String? = null
    var darkModeColor: Int? = null
    var lightModeColor: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier",
              "identifier", reader)
        }
        1 -> darkModeColor = nullableIntAtHexColorAdapter.fromJson(reader)
        2 -> {
          // The error names both the property (lightModeColor) and its JSON key (lightMode),
          // because the two differ.
          lightModeColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lightModeColor",
              "lightMode", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ColorModeObject(
        identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
        darkModeColor = darkModeColor,
        lightModeColor = lightModeColor ?: throw Util.missingProperty("lightModeColor",
            "lightMode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ColorModeObject?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("identifier")
    stringAdapter.toJson(writer, value_.identifier)
    writer.name("darkMode")
    nullableIntAtHexColorAdapter.toJson(writer, value_.darkModeColor)
    writer.name("lightMode")
    intAtHexColorAdapter.toJson(writer, value_.lightModeColor)
    writer.endObject()
  }
}
