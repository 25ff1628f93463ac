/*
 * Reads and writes CheckoutImpression as a JSON object with the single required field
 * "measurementProtocol", whose value goes through the PaywallMeasurementProtocol adapter from
 * Moshi. fromJson collects the field in a nullable local and can fail in two ways. An explicit
 * JSON null throws as soon as it is read. An absent key throws only after the whole object has
 * been consumed. Keys it does not know are skipped.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

public class CheckoutImpressionJsonAdapter(moshi: Moshi) : JsonAdapter<CheckoutImpression>() {
  private val options: JsonReader.Options = JsonReader.Options.of("measurementProtocol")

  private val paywallMeasurementProtocolAdapter: JsonAdapter<PaywallMeasurementProtocol> =
      moshi.adapter(PaywallMeasurementProtocol::class.java, emptySet(), "measurementProtocol")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CheckoutImpression").append(')') }

  public override fun fromJson(reader: JsonReader): CheckoutImpression {
    var measurementProtocol: PaywallMeasurementProtocol? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // unexpectedNull reports a key that is present with a null value; a repeated key
          // overwrites the earlier value.
          measurementProtocol =
              paywallMeasurementProtocolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "measurementProtocol", "measurementProtocol", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Still being null here can only mean the key never appeared, because a null value would
    // already have thrown above.
    return CheckoutImpression(
        measurementProtocol = measurementProtocol ?: throw Util.missingProperty("measurementProtocol",
            "measurementProtocol", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CheckoutImpression?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("measurementProtocol")
    paywallMeasurementProtocolAdapter.toJson(writer, value_.measurementProtocol)
    writer.endObject()
  }
}
