/*
 * Pairs web TV ad settings with tracking info as a Settings value parsed from JSON.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebTvSettings(
    @Json(name = "ads") val ads: WebTvAds,
    @Json(name = "tracking") val trackingInfo: WebTvTrackingInfo
) : Settings
