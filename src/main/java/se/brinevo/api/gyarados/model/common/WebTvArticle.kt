/*
 * Models one web TV video article as Moshi reads it from JSON. Because it implements ArticleItem,
 * ArticleBodyItem and MediaItem, one parsed object can go wherever any of those types is expected.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.settings.WebTvSettings
import se.brinevo.api.gyarados.model.section.widgets.MediaItem

/**
 * The generated adapter throws JsonDataException when a non-null field with no default is missing
 * or null; only isPremium falls back to false. Two property names differ from their JSON keys:
 * publishDate reads publishDateFormatted and autoPlay reads autoplay.
 */
@JsonClass(generateAdapter = true)
data class WebTvArticle(
    @Json(name = "linkUrl")
    val linkUrl: String,
    @Json(name = "headline")
    val headline: String,
    @Json(name = "subHeadline")
    val subHeadline: String?,
    @Json(name = "isLive")
    val isLive: Boolean,
    @Json(name = "isPremium")
    val isPremium: Boolean = false,
    @Json(name = "image")
    val image: ImageInfo,
    @Json(name = "publishDateFormatted")
    val publishDate: String,
    @Json(name = "duration")
    val duration: Int?,
    @Json(name = "durationFormatted")
    val durationFormatted: String?,
    @Json(name = "isVR")
    val isVR: Boolean,
    @Json(name = "videoStreams")
    val videoStreams: List<VideoStream>,
    @Json(name = "isNativeAd")
    val isNativeAd: Boolean,
    @Json(name = "settings")
    val settings: WebTvSettings,
    @Json(name = "autoplay")
    val autoPlay: Boolean
) : ArticleItem, ArticleBodyItem, MediaItem {
    companion object {
        /**
         * This tag lives in the companion rather than on instances, so the adapter neither reads
         * nor writes it.
         */
        const val TYPE = "webtv-article"
    }
}
