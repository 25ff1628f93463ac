/*
 * A slideshow with an optional headline and a required list of ArticleBodyImage entries, usable
 * both as an article item and as a body item.
 */
package se.brinevo.api.gyarados.model.article.items

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Slideshow(
    @Json(name = "headline") val headline: String?,
    @Json(name = "items") val items: List<ArticleBodyImage>,
) : ArticleItem, ArticleBodyItem {

    companion object {
        const val TYPE = "slideshow"
    }
}
