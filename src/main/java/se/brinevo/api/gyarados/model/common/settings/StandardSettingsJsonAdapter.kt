/*
 * Converts StandardSettings to and from a JSON object by nesting the StandardAds and
 * StandardTrackingInfo adapters from the supplied Moshi instance. fromJson passes each recognised
 * value to its nested adapter, skips other keys and builds the result after the object ends.
 * toJson writes "ads" then "tracking" through the same adapters, so a change to either nested
 * format applies to both reading and writing.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StandardSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<StandardSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ads", "tracking")

  private val standardAdsAdapter: JsonAdapter<StandardAds> = moshi.adapter(StandardAds::class.java,
      emptySet(), "ads")

  private val standardTrackingInfoAdapter: JsonAdapter<StandardTrackingInfo> =
      moshi.adapter(StandardTrackingInfo::class.java, emptySet(), "trackingInfo")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("StandardSettings").append(')')
  }

  /**
   * Both sections are required and non-null. A JSON null for either throws unexpectedNull inside
   * the loop, and a missing key throws missingProperty at the end, so {"ads":{...}} on its own
   * fails on "tracking".
   */
  override fun fromJson(reader: JsonReader): StandardSettings {
    var ads: StandardAds? = null
    var trackingInfo: StandardTrackingInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // ads
            ads = standardAdsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ads", "ads", reader)
        }
        1 -> {
            // trackingInfo
            trackingInfo = standardTrackingInfoAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("trackingInfo", "tracking", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Each error names both the Kotlin property and the JSON key, for example trackingInfo and
    // tracking.
    return StandardSettings(
        ads = ads ?: throw Util.missingProperty("ads", "ads", reader),
        trackingInfo = trackingInfo ?: throw Util.missingProperty("trackingInfo", "tracking", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StandardSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    standardAdsAdapter.toJson(writer, value.ads)
    writer.name("tracking")
    standardTrackingInfoAdapter.toJson(writer, value.trackingInfo)
    writer.endObject()
  }
}
