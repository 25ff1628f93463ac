package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only price may be null or absent.
 */
@JsonClass(generateAdapter = true)
data class PaywallProducts(
    @Json(name = "id")
    val id: String,
    @Json(name = "price")
    val price: String?,
)
