/*
 * Reads and writes PaywallEcommerce as a JSON object with a single campaign key. The campaign
 * value is handed to a BnCampaign adapter that is obtained from Moshi at construction.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BnCampaign

class PaywallEcommerceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaywallEcommerce>() {
  private val options: JsonReader.Options = JsonReader.Options.of("campaign")

  private val bnCampaignAdapter: JsonAdapter<BnCampaign> = moshi.adapter(BnCampaign::class.java,
      emptySet(), "campaign")

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("PaywallEcommerce").append(')')
  }

  override fun fromJson(reader: JsonReader): PaywallEcommerce {
    var campaign: BnCampaign? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null campaign fails at once, and a missing one fails when the object is built
        // below; repeated keys keep the last value, and other keys are skipped.
        0 -> campaign = bnCampaignAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaign",
            "campaign", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PaywallEcommerce(
        campaign = campaign ?: throw Util.missingProperty("campaign", "campaign", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaywallEcommerce?) {
    // Writing a null PaywallEcommerce throws; wrap the adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("campaign")
    bnCampaignAdapter.toJson(writer, value_.campaign)
    writer.endObject()
  }
}
