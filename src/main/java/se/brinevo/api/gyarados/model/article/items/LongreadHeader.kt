/*
 * Models a long-read article header with required headline, author, photographer and image fields,
 * plus an optional premium icon and video. fillScreen, type and tracking fall back to false, TYPE
 * and null when the constructor is called without them, and generateAdapter asks Moshi's code
 * generator to build the matching JSON adapter.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle

@JsonClass(generateAdapter = true)
data class LongreadHeader(
    @Suppress("unused")
    @Json(name = "headline")
    val headline: String,
    @Suppress("unused")
    @Json(name = "premiumIcon")
    val premiumIcon: String?,
    @Suppress("unused")
    @Json(name = "textAuthors")
    val textAuthors: String,
    @Suppress("unused")
    @Json(name = "photographers")
    val photographers: String,
    @Suppress("unused")
    @Json(name = "image")
    val image: ImageInfo,
    @Suppress("unused")
    @Json(name = "video")
    val video: WebTvArticle?,
    @Suppress("unused")
    @Json(name = "fillScreen")
    val fillScreen: Boolean = false,
    @Suppress("unused")
    @Json(name = "type")
    val type: String = TYPE,
    @Suppress("unused")
    @Json(name = "tracking")
    val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        const val TYPE = "longread-header"
    }
}
