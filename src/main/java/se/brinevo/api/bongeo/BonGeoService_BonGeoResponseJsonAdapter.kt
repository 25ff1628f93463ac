/*
 * Reads and writes BonGeoResponse as a JSON object with keys bongeoCode, bongeoRegionCode and
 * bongeoLanCode, all required non-null strings handled by one shared string adapter. Reading
 * accepts keys in any order, skips unknown ones and keeps the last value of a repeated key. After
 * the object ends, any key never seen raises missingProperty. Writing emits the three keys in
 * declaration order.
 */
package se.brinevo.api.bongeo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BonGeoService_BonGeoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BonGeoService.BonGeoResponse>() {
  /**
   * Index order here (0 bongeoCode, 1 bongeoRegionCode, 2 bongeoLanCode) must match the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bongeoCode",
      "bongeoRegionCode", "bongeoLanCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "bonGeoCode")

  override fun toString(): String {
    return buildString(50) {
      append("GeneratedJsonAdapter(").append("BonGeoService.BonGeoResponse").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): BonGeoService.BonGeoResponse {
    var bonGeoCode: String? = null
    var bonGeoRegionCode: String? = null
    var bonGeoLanCode: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here with unexpectedNull, naming both the Kotlin property
          // and the JSON key.
          bonGeoCode = stringAdapter.fromJson(reader)
          if (bonGeoCode == null) {
            throw Util.unexpectedNull("bonGeoCode", "bongeoCode", reader)
          }
        }
        1 -> {
          bonGeoRegionCode = stringAdapter.fromJson(reader)
          if (bonGeoRegionCode == null) {
            throw Util.unexpectedNull("bonGeoRegionCode", "bongeoRegionCode", reader)
          }
        }
        2 -> {
          bonGeoLanCode = stringAdapter.fromJson(reader)
          if (bonGeoLanCode == null) {
            throw Util.unexpectedNull("bonGeoLanCode", "bongeoLanCode", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The elvis throws fire only for keys absent from the input; for example, an object holding
    // only bongeoCode fails on bongeoRegionCode, the first missing one checked.
    return BonGeoService.BonGeoResponse(
        bonGeoCode = bonGeoCode ?: throw Util.missingProperty("bonGeoCode", "bongeoCode",
        reader),
        bonGeoRegionCode = bonGeoRegionCode ?: throw Util.missingProperty("bonGeoRegionCode",
        "bongeoRegionCode", reader),
        bonGeoLanCode = bonGeoLanCode ?: throw Util.missingProperty("bonGeoLanCode",
        "bongeoLanCode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BonGeoService.BonGeoResponse?) {
    // Null input throws, and wrapping the adapter with nullSafe writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bongeoCode")
    stringAdapter.toJson(writer, value_.bonGeoCode)
    writer.name("bongeoRegionCode")
    stringAdapter.toJson(writer, value_.bonGeoRegionCode)
    writer.name("bongeoLanCode")
    stringAdapter.toJson(writer, value_.bonGeoLanCode)
    writer.endObject()
  }
}
