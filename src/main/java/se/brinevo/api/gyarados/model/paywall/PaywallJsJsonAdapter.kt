/*
 * Converts PaywallJs to and from a JSON object with three required fields ("code",
 * "measurementProtocol", "isUpgrade") and one optional field ("articleId"). Each value is
 * delegated to a String, PaywallMeasurementProtocol, Boolean or nullable String adapter from
 * Moshi. fromJson gathers the fields into nullable locals in any key order. It rejects explicit
 * nulls for required fields while reading and rejects absent ones when building the result. toJson
 * writes all four names in a fixed order.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

public class PaywallJsJsonAdapter(moshi: Moshi) : JsonAdapter<PaywallJs>() {
  /**
   * Each name's position (0 to 3) is the index that selectName returns and the when branches below
   * test, so the two lists must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "measurementProtocol",
      "isUpgrade", "articleId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val paywallMeasurementProtocolAdapter: JsonAdapter<PaywallMeasurementProtocol> =
      moshi.adapter(PaywallMeasurementProtocol::class.java, emptySet(), "measurementProtocol")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isUpgrade")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "articleId")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PaywallJs").append(')') }

  public override fun fromJson(reader: JsonReader): PaywallJs {
    var code: String? = null
    var measurementProtocol: PaywallMeasurementProtocol? = null
    // Boxed as nullable so that a missing key can be told apart from a real false.
    var isUpgrade: Boolean? = null
    var articleId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If the key appears twice, the later value replaces the earlier one.
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> {
          measurementProtocol =
              paywallMeasurementProtocolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "measurementProtocol", "measurementProtocol", reader)
        }
        2 -> {
          isUpgrade = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isUpgrade",
              "isUpgrade", reader)
        }
        // articleId is the only field that may be null or absent; it stays null in either case.
        3 -> articleId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property checks run in argument order, so the first absent field is the one
    // reported: a body holding only "articleId" fails on "code".
    return PaywallJs(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        measurementProtocol = measurementProtocol ?: throw Util.missingProperty("measurementProtocol",
            "measurementProtocol", reader),
        isUpgrade = isUpgrade ?: throw Util.missingProperty("isUpgrade", "isUpgrade", reader),
        articleId = articleId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PaywallJs?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("measurementProtocol")
    paywallMeasurementProtocolAdapter.toJson(writer, value_.measurementProtocol)
    writer.name("isUpgrade")
    booleanAdapter.toJson(writer, value_.isUpgrade)
    writer.name("articleId")
    nullableStringAdapter.toJson(writer, value_.articleId)
    writer.endObject()
  }
}
