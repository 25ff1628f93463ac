/*
 * Converts WebTvSettings to and from a JSON object with the keys "ads" and "tracking", and hands
 * each value to a nested adapter that it gets from Moshi at construction. Reading stores both
 * values in nullable locals while the keys arrive in any order. It builds the object only after
 * the closing brace, so a missing key or a null value throws. Writing emits both keys in a fixed
 * order and rejects a null value.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebTvSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvSettings>() {
  /**
   * The index order here drives the when branches below: 0 is "ads" and 1 is "tracking".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ads", "tracking")

  private val webTvAdsAdapter: JsonAdapter<WebTvAds> = moshi.adapter<WebTvAds>(
      WebTvAds::class.java, emptySet(),
      "ads")

  private val webTvTrackingInfoAdapter: JsonAdapter<WebTvTrackingInfo> =
      moshi.adapter<WebTvTrackingInfo>(
      WebTvTrackingInfo::class.java, emptySet(), "trackingInfo")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WebTvSettings").append(')') }

  override fun fromJson(reader: JsonReader): WebTvSettings {
    var _reader = reader
    var ads: WebTvAds? = null
    var trackingInfo: WebTvTrackingInfo? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      // selectName returns -1 for unknown keys, which are skipped so that extra fields do not fail
      // parsing.
      when (_reader.selectName(options)) {
        0 -> ads = webTvAdsAdapter.fromJson(_reader) ?:
            throw Util.unexpectedNull("ads", "ads", _reader)
        1 -> trackingInfo = webTvTrackingInfoAdapter.fromJson(_reader) ?:
            throw Util.unexpectedNull("trackingInfo", "tracking", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Checked after endObject so that a key that never appeared throws missingProperty, which is
    // distinct from an explicit null caught above.
    return WebTvSettings(
        ads = ads ?: throw Util.missingProperty("ads", "ads", _reader),
        trackingInfo = trackingInfo ?: throw Util.missingProperty("trackingInfo", "tracking", _reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: WebTvSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    webTvAdsAdapter.toJson(writer, value.ads)
    writer.name("tracking")
    webTvTrackingInfoAdapter.toJson(writer, value.trackingInfo)
    writer.endObject()
  }
}
