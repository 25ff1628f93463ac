/*
 * Groups the required ads and tracking sections, read from the JSON keys "ads" and "tracking".
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandardSettings(
    @Json(name = "ads")
    val ads: StandardAds,
    @Json(name = "tracking")
    val trackingInfo: StandardTrackingInfo
) : Settings
