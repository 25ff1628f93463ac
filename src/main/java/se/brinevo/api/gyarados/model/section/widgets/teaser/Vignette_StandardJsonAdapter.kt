/*
 * Maps Vignette.Standard to a JSON object with one required string key, value, using Moshi's
 * String adapter in both directions. Reading fails on a null or absent value, ignores any other
 * key and builds the object only after endObject. Writing needs a non-null Vignette.Standard.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Vignette_StandardJsonAdapter(moshi: Moshi) : JsonAdapter<Vignette.Standard>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "value")

  /**
   * 39 is 21 prefix characters, plus 17 for Vignette.Standard, plus 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("Vignette.Standard").append(')')
  }

  public override fun fromJson(reader: JsonReader): Vignette.Standard {
    var `value_`: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The error calls pass value__ as the property name and value as the JSON name.
        0 -> `value_` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (`value_` == null) {
      throw Util.missingProperty("value__", "value", reader)
    }
    return Vignette.Standard(
        `value` = `value_`,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Vignette.Standard?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
