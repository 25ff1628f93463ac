package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Features to enable for a product. product and enableFeatures are required; cookie may be absent
 * or null.
 */
@JsonClass(generateAdapter = true)
data class OverrideFeature(
    @Json(name = "product") val product: String,
    @Json(name = "enableFeatures") val enableFeatures: List<String>,
    @Json(name = "cookie") val cookie: Int?
)
