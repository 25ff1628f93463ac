/*
 * Converts StandardAds to and from a JSON object. It hands the flag to a primitive boolean adapter
 * and the "dfp" value to a DfpConfig adapter, both from the supplied Moshi instance. fromJson
 * accepts keys in any order, skips unknown ones and builds the object only after the closing
 * brace, so a missing field is found only once the whole object has been read. toJson writes
 * "adsDisabled" then "dfp".
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig

class StandardAdsJsonAdapter(moshi: Moshi) : JsonAdapter<StandardAds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("adsDisabled",
      "dfp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "adsDisabled")

  private val nullableDfpConfigAdapter: JsonAdapter<DfpConfig?> =
      moshi.adapter(DfpConfig::class.java, emptySet(), "dfpConfig")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("StandardAds").append(')')
  }

  override fun fromJson(reader: JsonReader): StandardAds {
    var adsDisabled: Boolean? = null
    var dfpConfig: DfpConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // adsDisabled has no default. A JSON null here throws at once, and a missing key throws
        // missingProperty when the object is built.
        0 -> {
            // adsDisabled
            adsDisabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adsDisabled",
                "adsDisabled", reader)
        }
        // A null or absent "dfp" both leave dfpConfig null, so the constructor accepts either
        // case.
        1 -> {
            // dfpConfig
            dfpConfig = nullableDfpConfigAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()

    return StandardAds(
        adsDisabled = adsDisabled ?: throw Util.missingProperty("adsDisabled", "adsDisabled", reader),
        dfpConfig = dfpConfig
    )
  }

  override fun toJson(writer: JsonWriter, value: StandardAds?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adsDisabled")
    booleanAdapter.toJson(writer, value.adsDisabled)
    writer.name("dfp")
    nullableDfpConfigAdapter.toJson(writer, value.dfpConfig)
    writer.endObject()
  }
}
