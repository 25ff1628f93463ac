/*
 * Holds an ads-disabled flag and an optional gam configuration, which WebTvAdsJsonAdapter reads
 * from JSON; the class implements Ads.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

@JsonClass(generateAdapter = true)
data class WebTvAds(
    @Json(name = "adsDisabled")
    val adsDisabled: Boolean,
    @Json(name = "gam")
    val gamConfig: GamConfig?
) : Ads
