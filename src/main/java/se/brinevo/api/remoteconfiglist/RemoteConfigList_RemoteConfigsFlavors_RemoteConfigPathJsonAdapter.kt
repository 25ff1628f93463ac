/*
 * Reads and writes a single name and path pair, the element type of every list in
 * RemoteConfigsFlavors. Both fields go through one String adapter. fromJson accepts the keys in
 * any order and skips unknown keys, and toJson writes name and then path.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteConfigList_RemoteConfigsFlavors_RemoteConfigPathJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "path")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * 76 is the exact length: 21 for GeneratedJsonAdapter(, 54 for the nested type name and one for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(76) {
      append("GeneratedJsonAdapter(").append("RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath")
      .append(')') }


  override
      fun fromJson(reader: JsonReader): RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath {
    var name: String? = null
    var path: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped rather than rejected, so extra fields in an entry do not fail the
      // parse.
      when (reader.selectName(options)) {
        0 -> name =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> path =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required, and if both are absent only name is reported, because its check runs
    // first.
    return RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        path = path ?: throw Util.missingProperty("path", "path", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.endObject()
  }
}
