/*
 * Reads and writes HtmlWidget JSON with Moshi. content and cmpSettings must be present and
 * non-null, while source may be missing or null. Each field type has its own adapter, and
 * CmpSettings is delegated to whatever adapter Moshi resolves for it. Unknown keys are skipped.
 * The object is built only after the closing brace, so missing required keys are reported there.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HtmlWidgetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HtmlWidget>() {
  private val options: Options = Options.of("content", "cmpSettings", "source")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * The nullable type lets fromJson return null for a JSON null, which the read loop turns into an
   * unexpected-null error.
   */
  private val cmpSettingsAdapter: JsonAdapter<CmpSettings?> =
      moshi.adapter(CmpSettings::class.java, emptySet(), "cmpSettings")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "source")

  public override fun fromJson(reader: JsonReader): HtmlWidget {
    var content: String? = null
    var cmpSettings: CmpSettings? = null
    var source: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        1 -> cmpSettings = cmpSettingsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cmpSettings", "cmpSettings", reader)
        // A null "source" and a missing "source" both end as null in the result without an error.
        2 -> source = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HtmlWidget(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        cmpSettings = cmpSettings ?: throw Util.missingProperty("cmpSettings", "cmpSettings",
            reader),
        source = source
    )
  }

  public override fun toJson(writer: JsonWriter, value: HtmlWidget?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("cmpSettings")
    cmpSettingsAdapter.toJson(writer, value.cmpSettings)
    // A null source goes through nullValue, which Moshi's JsonWriter drops together with the name
    // unless serializeNulls is enabled.
    writer.name("source")
    nullableStringAdapter.toJson(writer, value.source)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("HtmlWidget").append(')') }
}
