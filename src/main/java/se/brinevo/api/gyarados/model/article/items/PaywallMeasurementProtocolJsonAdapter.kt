/*
 * Reads and writes PaywallMeasurementProtocol as a JSON object with the keys eventParams and
 * ecommerce. The list goes through an adapter for the parameterized type List of BnParam, and
 * ecommerce goes through the PaywallEcommerce adapter, so nested campaign parsing follows that
 * adapter's rules.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BnParam

class PaywallMeasurementProtocolJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaywallMeasurementProtocol>() {
  private val options: JsonReader.Options = JsonReader.Options.of("eventParams", "ecommerce")

  /**
   * Types.newParameterizedType keeps the BnParam element type, which the raw List class would
   * lose, so Moshi can choose an adapter for the elements.
   */
  private val listOfBnParamAdapter: JsonAdapter<List<BnParam>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BnParam::class.java), emptySet(), "eventParams")

  private val paywallEcommerceAdapter: JsonAdapter<PaywallEcommerce> =
      moshi.adapter(PaywallEcommerce::class.java, emptySet(), "ecommerce")

  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("PaywallMeasurementProtocol").append(')')
  }

  override fun fromJson(reader: JsonReader): PaywallMeasurementProtocol {
    var eventParams: List<BnParam>? = null
    var ecommerce: PaywallEcommerce? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here, while an empty array is accepted and gives an empty list; a
        // later duplicate key replaces the earlier value.
        0 -> eventParams = listOfBnParamAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventParams", "eventParams", reader)

        1 -> ecommerce = paywallEcommerceAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ecommerce", "ecommerce", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both properties are required, so a missing key throws instead of falling back to a default.
    return PaywallMeasurementProtocol(
        eventParams = eventParams ?: throw Util.missingProperty("eventParams", "eventParams",
            reader),
        ecommerce = ecommerce ?: throw Util.missingProperty("ecommerce", "ecommerce", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaywallMeasurementProtocol?) {
    // Null values are refused; nullSafe() is needed to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventParams")
    listOfBnParamAdapter.toJson(writer, value_.eventParams)
    writer.name("ecommerce")
    paywallEcommerceAdapter.toJson(writer, value_.ecommerce)
    writer.endObject()
  }
}
