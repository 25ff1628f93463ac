/*
 * Four required strings describe a purchase, namely order id, purchase token, package name and
 * product id, each under a JSON key of the same name.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Receipt(
        @Json(name = "orderId") val orderId: String,
        @Json(name = "purchaseToken") val purchaseToken: String,
        @Json(name = "packageName") val packageName: String,
        @Json(name = "productId") val productId: String
)
