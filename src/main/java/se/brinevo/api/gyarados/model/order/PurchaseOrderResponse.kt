/*
 * The shape of a purchase order reply is a status string plus user entitlements, and both are
 * required.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseOrderResponse(
        @Json(name = "status") val status: String,
        @Json(name = "userEntitlements") val userEntitlements: EntitlementsResponse
)
