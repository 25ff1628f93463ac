/*
 * Holds an ads-disabled flag and a nullable, reassignable dfpConfig, mapped to the JSON keys
 * "adsDisabled" and "dfp".
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig

@JsonClass(generateAdapter = true)
data class StandardAds(
    @Json(name = "adsDisabled")
    val adsDisabled: Boolean,
    @Json(name = "dfp")
    var dfpConfig: DfpConfig?
) : Ads
