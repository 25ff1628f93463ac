/*
 * Wraps the required googleAnalytics object, so the generated adapter rejects JSON that lacks it.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntitlementsTrackingInfo(
    @Json(name = "googleAnalytics")
    val googleAnalytics: EntitlementsGA
)
