/*
 * Reads and writes the top-level RemoteConfigList object: fromJson walks the object's keys and
 * hands the android value to the flavors adapter, and toJson writes that single key back through
 * the same adapter.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteConfigListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteConfigList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("android")

  private val remoteConfigsFlavorsAdapter: JsonAdapter<RemoteConfigList.RemoteConfigsFlavors> =
      moshi.adapter(RemoteConfigList.RemoteConfigsFlavors::class.java, emptySet(),
      "remoteConfigFlavors")

  /**
   * Capacity 38 matches the result exactly: 21 characters for GeneratedJsonAdapter(, 16 for
   * RemoteConfigList and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RemoteConfigList").append(')')}


  override fun fromJson(reader: JsonReader): RemoteConfigList {
    var remoteConfigFlavors: RemoteConfigList.RemoteConfigsFlavors? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index within options, or -1 without consuming an unknown
      // name, which is why that branch must skip both the name and its value.
      when (reader.selectName(options)) {
        0 -> remoteConfigFlavors =
            remoteConfigsFlavorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remoteConfigFlavors", "android", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing android key throws here, while a repeated key keeps the last value read.
    return RemoteConfigList(
        remoteConfigFlavors = remoteConfigFlavors ?: throw Util.missingProperty("remoteConfigFlavors", "android", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteConfigList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("android")
    remoteConfigsFlavorsAdapter.toJson(writer, value_.remoteConfigFlavors)
    writer.endObject()
  }
}
