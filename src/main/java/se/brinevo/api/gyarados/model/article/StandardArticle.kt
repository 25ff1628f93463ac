/*
 * Holds an article read from JSON by key: a required link URL, settings and list of article items,
 * plus an optional headline that may be null.
 */
package se.brinevo.api.gyarados.model.article

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

@JsonClass(generateAdapter = true)
data class StandardArticle(
    @Json(name = "linkUrl")
    val linkUrl: String,
    @Json(name = "headline")
    val headline: String?,
    @Json(name = "settings")
    val settings: StandardSettings,
    @Json(name = "items")
    val items: List<ArticleItem>
)
