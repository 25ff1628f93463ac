/*
 * Reads and writes GoogleAnalytics with Moshi, turning the single JSON key "context" into pageType
 * and back. Reading holds the value in a local until the object closes and discards any other
 * keys. It then requires the value to have been present. Writing always produces one-key objects
 * that fromJson accepts.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GoogleAnalyticsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoogleAnalytics>() {
  private val options: Options = Options.of("context")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pageType")

  public override fun fromJson(reader: JsonReader): GoogleAnalytics {
    var pageType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Error messages carry both the Kotlin name pageType and the JSON name context, so a null
        // "context" points at both.
        0 -> pageType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageType",
            "context", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GoogleAnalytics(
        pageType = pageType ?: throw Util.missingProperty("pageType", "context", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: GoogleAnalytics?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The JSON name is written here, not the property name, which keeps the output readable by
    // fromJson.
    writer.name("context")
    stringAdapter.toJson(writer, value.pageType)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GoogleAnalytics").append(')') }
}
