/*
 * Pairs a list of event parameters with a paywall ecommerce block; both JSON keys are required and
 * non-null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.bntracking.BnParam

@JsonClass(generateAdapter = true)
data class PaywallMeasurementProtocol(
    @Json(name = "eventParams")
    val eventParams: List<BnParam>,
    @Json(name = "ecommerce")
    val ecommerce: PaywallEcommerce,
)
