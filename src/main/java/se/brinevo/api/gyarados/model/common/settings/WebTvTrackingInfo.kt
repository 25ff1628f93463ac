/*
 * Holds the tracking fields for web TV settings, decoded from JSON through a Moshi-generated
 * adapter and typed as TrackingInfo.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.GoogleAnalytics

@JsonClass(generateAdapter = true)
data class WebTvTrackingInfo(
    @Json(name = "contentId") val contentId: String,
    @Json(name = "pageName") val pageName: String,
    @Json(name = "title") val title: String,
    @Json(name = "isPremium") val isPremium: Boolean?,
    @Json(name = "contentType") val contentType: String,
    @Json(name = "sections") val pageLevels: List<String>,
    @Json(name = "linkUrl") val linkUrl: String,
    @Json(name = "publishDate") val publishDate: String?,
    @Json(name = "publishDateDatepartSweden") val publishDateDatepartSweden: String?,
    @Json(name = "publishDateTimepartSweden") val publishDateTimepartSweden: String?,
    @Json(name = "socialMediaImage") val socialMediaImage: String?,
    @Json(name = "videoPosition") val videoPosition: Int?,
    @Json(name = "sourceType") val sourceType: String?,
    @Json(name = "authors") val authors: List<String>?,
    @Json(name = "topics") val topics: List<String>?,
    @Json(name = "mms") val mmsTracking: MmsTracking,
    @Json(name = "velledex") val velledex: Velledex,
    @Json(name = "googleAnalytics") val googleAnalytics: GoogleAnalytics,
    var numberOfVideos: Int? = 0
) : TrackingInfo
