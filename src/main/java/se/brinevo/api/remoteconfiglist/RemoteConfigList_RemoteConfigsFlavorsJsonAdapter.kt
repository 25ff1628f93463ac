/*
 * Reads and writes the object under the android key, which holds four lists of name and path
 * entries. One list adapter, built once from Moshi, decodes and encodes all four keys. fromJson
 * collects each list into a nullable local while it scans keys in any order, then builds the data
 * class only after the whole object is read. toJson writes the keys in a fixed order.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteConfigList_RemoteConfigsFlavorsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteConfigList.RemoteConfigsFlavors>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("exp_config", "gt_config", "kvp_config", "sport_config")

  /**
   * Shared by all four keys, which have the same element type, although it is created under the
   * expConfigs name.
   */
  private val listOfRemoteConfigPathAdapter:
      JsonAdapter<List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath::class.java), emptySet(),
      "expConfigs")

  /**
   * 59 is the exact length: 21 for GeneratedJsonAdapter(, 37 for the nested type name and one for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("RemoteConfigList.RemoteConfigsFlavors").append(')')
      }


  override
      fun fromJson(reader: JsonReader): RemoteConfigList.RemoteConfigsFlavors {
    var expConfigs: List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>? = null
    var gtConfigs: List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>? = null
    var kvpConfigs: List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>? = null
    var sportConfigs: List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the order given to Options.of, so 0 is exp_config and 3 is sport_config,
      // and reordering either side breaks the mapping.
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, and a repeated key overwrites the earlier list.
        0 -> expConfigs =
            listOfRemoteConfigPathAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expConfigs", "exp_config", reader)
        1 -> gtConfigs =
            listOfRemoteConfigPathAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gtConfigs", "gt_config", reader)
        2 -> kvpConfigs =
            listOfRemoteConfigPathAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kvpConfigs",
            "kvp_config", reader)
        3 -> sportConfigs =
            listOfRemoteConfigPathAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sportConfigs",
            "sport_config", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four keys are required, and Kotlin evaluates the arguments in order, so only the first
    // absent key in the order exp, gt, kvp, sport is reported.
    return RemoteConfigList.RemoteConfigsFlavors(
        expConfigs = expConfigs ?: throw Util.missingProperty("expConfigs", "exp_config", reader),
        gtConfigs = gtConfigs ?: throw Util.missingProperty("gtConfigs", "gt_config", reader),
        kvpConfigs = kvpConfigs ?: throw Util.missingProperty("kvpConfigs", "kvp_config", reader),
        sportConfigs = sportConfigs ?: throw Util.missingProperty("sportConfigs", "sport_config", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteConfigList.RemoteConfigsFlavors?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exp_config")
    listOfRemoteConfigPathAdapter.toJson(writer, value_.expConfigs)
    writer.name("gt_config")
    listOfRemoteConfigPathAdapter.toJson(writer, value_.gtConfigs)
    writer.name("kvp_config")
    listOfRemoteConfigPathAdapter.toJson(writer, value_.kvpConfigs)
    writer.name("sport_config")
    listOfRemoteConfigPathAdapter.toJson(writer, value_.sportConfigs)
    writer.endObject()
  }
}
