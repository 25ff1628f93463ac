/*
 * Reads and writes WebTvAds JSON for Moshi. fromJson matches "adsDisabled" and "gam" by their
 * index in options, skips any other key, and builds the object only once the whole JSON object has
 * been read. toJson writes both keys in the same order.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

class WebTvAdsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WebTvAds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("adsDisabled", "gam")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "adsDisabled")

  private val nullableGamConfigAdapter: JsonAdapter<GamConfig?> =
      moshi.adapter(GamConfig::class.java, emptySet(), "gamConfig")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("WebTvAds").append(')') }

  override fun fromJson(reader: JsonReader): WebTvAds {
    // adsDisabled is held as Boolean? so that a missing key can be told apart from false until the
    // end of the object.
    var adsDisabled: Boolean? = null
    var gamConfig: GamConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for adsDisabled is an error rather than an unset flag.
          adsDisabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adsDisabled",
              "adsDisabled", reader)
        }
        1 -> gamConfig = nullableGamConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing adsDisabled key fails with missingProperty. For example, {"gam":{}} is rejected,
    // while {"adsDisabled":false} parses with gamConfig null.
    return WebTvAds(
        adsDisabled = adsDisabled ?: throw Util.missingProperty("adsDisabled", "adsDisabled", reader),
        gamConfig = gamConfig,
    )
  }

  override fun toJson(writer: JsonWriter, value: WebTvAds?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adsDisabled")
    booleanAdapter.toJson(writer, value.adsDisabled)
    writer.name("gam")
    nullableGamConfigAdapter.toJson(writer, value.gamConfig)
    writer.endObject()
  }
}
