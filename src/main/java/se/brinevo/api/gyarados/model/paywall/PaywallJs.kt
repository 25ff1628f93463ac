package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

/**
 * Only articleId may be null or absent.
 */
@JsonClass(generateAdapter = true)
data class PaywallJs(
    @Json(name = "code")
    val code: String,
    @Json(name = "measurementProtocol")
    val measurementProtocol: PaywallMeasurementProtocol,
    @Json(name = "isUpgrade")
    val isUpgrade: Boolean,
    @Json(name = "articleId")
    val articleId: String?,
)
