/*
 * Declares a Moshi-mapped value type where every property is nullable. Any key may be absent from
 * the JSON without failing the parse, and absent keys become null. Moshi finds
 * StandardTrackingInfoJsonAdapter by naming convention to convert instances to and from JSON.
 * Through TrackingInfo the class is also java.io.Serializable.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key "sections" fills pageLevels. numberOfVideos is the only var, so it is the one
 * property that can be changed after parsing.
 */
@JsonClass(generateAdapter = true)
data class StandardTrackingInfo(
    @Json(name = "contentId")
    val contentId: String?,
    @Json(name = "pageName")
    val pageName: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "isPremium")
    val isPremium: Boolean?,
    @Json(name = "contentType")
    val contentType: String?,
    @Json(name = "sections")
    val pageLevels: List<String>?,
    @Json(name = "linkUrl")
    val linkUrl: String?,
    @Json(name = "publishDate")
    val publishDate: String?,
    @Json(name = "publishDateDatepartSweden")
    val publishDateDatepartSweden: String?,
    @Json(name = "publishDateTimepartSweden")
    val publishDateTimepartSweden: String?,
    @Json(name = "socialMediaImage")
    val socialMediaImage: String?,
    @Json(name = "numberOfVideos")
    var numberOfVideos: Int?,
    @Json(name = "sourceType")
    val sourceType: String?,
    @Json(name = "authors")
    val authors: List<String>?,
    @Json(name = "topics")
    val topics: List<String>?,
) : TrackingInfo
