/*
 * Paywall article item with seven required fields. The Kotlin property orderInfo is carried under
 * the JSON key "additionalOrderInfo", and showLogin is the one field that can be reassigned after
 * construction.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class Paywall(
        @Json(name = "showLogin") var showLogin: Boolean,
        @Json(name = "products") val products: List<PaywallProduct>,
        @Json(name = "additionalOrderInfo") val orderInfo: PaywallOrderInfo,
        @Json(name = "headline") val headline: String,
        @Json(name = "description") val description: List<StyledText>,
        @Json(name = "purchaseTitle") val purchaseTitle: String,
        @Json(name = "policyText") val policyText: PaywallPolicyText
): ArticleItem {

    companion object {
        const val TYPE = "paywall"
    }

}
