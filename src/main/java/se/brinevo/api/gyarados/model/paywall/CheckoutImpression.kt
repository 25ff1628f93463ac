/*
 * A Moshi model of a checkout impression; its measurementProtocol key is required, since the field
 * is non-null.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

@JsonClass(generateAdapter = true)
data class CheckoutImpression(
    @Json(name = "measurementProtocol")
    val measurementProtocol: PaywallMeasurementProtocol,
)
