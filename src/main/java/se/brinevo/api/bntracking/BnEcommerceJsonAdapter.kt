/*
 * Converts commerce objects to and from JSON using member adapters taken from the Moshi instance
 * once, at construction. fromJson gathers currency, order, products and campaign into locals as
 * names match the options table, and skips any other member. After the object closes it requires
 * every member except order. toJson writes all four members in one fixed order and hands order to
 * its nullable adapter.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnEcommerceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnEcommerce>() {

    /**
     * Positions in this list are the numbers the when branches in fromJson test, so reordering it
     * means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currency", "order", "products",
            "campaign")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "currency")

    private val nullableBnOrderAdapter: JsonAdapter<BnOrder?> =
            moshi.adapter<BnOrder?>(BnOrder::class.java, emptySet(), "order")

    /**
     * The type is built as List<BnProduct> so that Moshi resolves an adapter for the element type,
     * not for a raw list.
     */
    private val listOfBnProductAdapter: JsonAdapter<List<BnProduct>> =
            moshi.adapter<List<BnProduct>>(Types.newParameterizedType(List::class.java,
            BnProduct::class.java), emptySet(), "products")

    private val bnCampaignAdapter: JsonAdapter<BnCampaign> =
            moshi.adapter<BnCampaign>(BnCampaign::class.java, emptySet(), "campaign")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BnEcommerce").append(')')
    }

    override fun fromJson(reader: JsonReader): BnEcommerce {
        var currency: String? = null
        var order: BnOrder? = null
        var products: List<BnProduct>? = null
        var campaign: BnCampaign? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> currency = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("currency", "currency", reader)
                // No null check here: an explicit null and an absent order both leave order null
                // in the result.
                1 -> order = nullableBnOrderAdapter.fromJson(reader)
                2 -> products = listOfBnProductAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("products", "products", reader)
                3 -> campaign = bnCampaignAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("campaign", "campaign", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing-member checks run only after the whole object is consumed, so members in any
        // order, unknown ones included, are read first.
        reader.endObject()
        return BnEcommerce(
                currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
                order = order,
                products = products ?: throw Util.missingProperty("products", "products", reader),
                campaign = campaign ?: throw Util.missingProperty("campaign", "campaign", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnEcommerce?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.name("order")
        // Order is written even when null, which leaves it to the writer's null handling whether
        // the member appears.
        nullableBnOrderAdapter.toJson(writer, value_.order)
        writer.name("products")
        listOfBnProductAdapter.toJson(writer, value_.products)
        writer.name("campaign")
        bnCampaignAdapter.toJson(writer, value_.campaign)
        writer.endObject()
    }
}
