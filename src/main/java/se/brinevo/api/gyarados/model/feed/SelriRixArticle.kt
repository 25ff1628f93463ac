package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * JSON key listingImage fills image; image, subHeadline and friendlyTime may be null; layout
 * satisfies SelriRixItem.
 */
@JsonClass(generateAdapter = true)
data class SelriRixArticle(
        @Json(name = "type") val type: Link.Type,
        @Json(name = "linkUrl") val linkUrl: String,
        @Json(name = "headline") val headline: String,
        @Json(name = "layout") override val layout: SelriRixItem.Layout,
        @Json(name = "listingImage") val image: ImageInfo?,
        @Json(name = "subHeadline") val subHeadline: String?,
        @Json(name = "friendlyTime") val friendlyTime: String?
) : SelriRixItem
