/*
 * Reads and writes a Paywall as a JSON object with seven required keys. Each key maps to a slot in
 * the options table and to a delegate adapter taken from the Moshi instance in the constructor.
 * fromJson fills a nullable local per key while scanning and skips unknown keys. After endObject
 * it builds the Paywall, throwing if any key never appeared. toJson emits the keys in the same
 * order as the options table. The JSON name "additionalOrderInfo" differs from the property
 * orderInfo, so renaming either side means updating the options table, the error calls and toJson
 * together.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@Suppress("NullableProblems")
class PaywallJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Paywall>() {

    /**
     * Positions here are the case numbers in fromJson: "showLogin" is 0 and "policyText" is 6.
     * Reordering the list requires renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("showLogin", "products", "additionalOrderInfo", "headline", "description",
            "purchaseTitle", "policyText")

    /**
     * Looks up the adapter for the primitive boolean type, matching the non-null Boolean property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "showLogin")

    private val listOfPaywallProductAdapter: JsonAdapter<List<PaywallProduct>>
            = moshi.adapter(Types.newParameterizedType(List::class.java, PaywallProduct::class.java),
        emptySet(),
            "products")

    private val paywallOrderInfoAdapter: JsonAdapter<PaywallOrderInfo> = moshi.adapter(
        PaywallOrderInfo::class.java, emptySet(), "orderInfo")

    /**
     * Shared by headline and purchaseTitle, since both are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "headline")

    private val listOfStyledTextAdapter: JsonAdapter<List<StyledText>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
        StyledText::class.java), emptySet(), "description")

    private val paywallPolicyTextAdapter: JsonAdapter<PaywallPolicyText> = moshi.adapter(
        PaywallPolicyText::class.java, emptySet(), "policyText")

    /**
     * 29 = 21 characters of prefix, 7 of "Paywall" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(")
        append("Paywall")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Paywall {
        reader.beginObject()
        // Each local stays null until its key is read; null at the end means the key was absent.
        var showLogin: Boolean? = null
        var products: List<PaywallProduct>? = null
        var orderInfo: PaywallOrderInfo? = null
        var headline: String? = null
        var description: List<StyledText>? = null
        var purchaseTitle: String? = null
        var policyText: PaywallPolicyText? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> showLogin = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showLogin", "showLogin", reader)
                1 -> products = listOfPaywallProductAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("products", "products", reader)
                // Error messages name both the property, orderInfo, and the JSON key,
                // additionalOrderInfo.
                2 -> orderInfo = paywallOrderInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("orderInfo", "additionalOrderInfo", reader)
                3 -> headline = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("headline", "headline", reader)
                4 -> description = listOfStyledTextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                5 -> purchaseTitle = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("purchaseTitle", "purchaseTitle", reader)
                6 -> policyText = paywallPolicyTextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("policyText", "policyText", reader)
                -1 -> {
                    // An unrecognised key is consumed with its value so later keys are still read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // Checks run in argument order, so if both showLogin and products are missing, the error
        // reports showLogin.
        return Paywall(
                showLogin = showLogin
                        ?: throw Util.missingProperty("showLogin", "showLogin", reader),
                products = products
                        ?: throw Util.missingProperty("products", "products", reader),
                orderInfo = orderInfo
                        ?: throw Util.missingProperty("orderInfo", "additionalOrderInfo", reader),
                headline = headline
                        ?: throw Util.missingProperty("headline", "headline", reader),
                description = description
                        ?: throw Util.missingProperty("description", "description", reader),
                purchaseTitle = purchaseTitle
                        ?: throw Util.missingProperty("purchaseTitle", "purchaseTitle", reader),
                policyText = policyText
                           ?: throw Util.missingProperty("policyText", "policyText", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Paywall?) {
        // A null Paywall is rejected here; callers that need a JSON null must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("showLogin")
        booleanAdapter.toJson(writer, value_.showLogin)
        writer.name("products")
        listOfPaywallProductAdapter.toJson(writer, value_.products)
        // Writes the JSON name, not the property name, so the output reads back through option
        // index 2.
        writer.name("additionalOrderInfo")
        paywallOrderInfoAdapter.toJson(writer, value_.orderInfo)
        writer.name("headline")
        stringAdapter.toJson(writer, value_.headline)
        writer.name("description")
        listOfStyledTextAdapter.toJson(writer, value_.description)
        writer.name("purchaseTitle")
        stringAdapter.toJson(writer, value_.purchaseTitle)
        writer.name("policyText")
        paywallPolicyTextAdapter.toJson(writer, value_.policyText)
        writer.endObject()
    }
}
