/*
 * A paywall product identified only by the required, non-null JSON string "productId".
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaywallProduct(
    @Json(name = "productId") val productId: String
)
