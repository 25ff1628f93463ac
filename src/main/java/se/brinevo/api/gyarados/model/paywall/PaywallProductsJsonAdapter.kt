/*
 * Converts PaywallProducts to and from a JSON object with a required "id" string and an optional
 * "price" string, each handled by its own String adapter from Moshi. While reading, an explicit
 * null for "id" throws at once, and a missing "id" throws after the object ends. "price" may be
 * absent or null, and unknown keys are skipped.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PaywallProductsJsonAdapter(moshi: Moshi) : JsonAdapter<PaywallProducts>() {
  /**
   * selectName maps "id" to 0, "price" to 1 and any other key to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "price")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PaywallProducts").append(')') }

  public override fun fromJson(reader: JsonReader): PaywallProducts {
    var id: String? = null
    var price: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated "id" key overwrites the earlier value; a null one fails right here.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> price = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"price":"9"} reaches this point with id still null and fails as a missing
    // property.
    return PaywallProducts(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        price = price
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PaywallProducts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("price")
    nullableStringAdapter.toJson(writer, value_.price)
    writer.endObject()
  }
}
