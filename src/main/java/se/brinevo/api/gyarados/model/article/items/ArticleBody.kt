/*
 * Groups an article's body items into one article item, with a TYPE string naming this kind of
 * item.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem

@JsonClass(generateAdapter = true)
data class ArticleBody(
    @Json(name = "items")
    val items: List<ArticleBodyItem>
) : ArticleItem {

    companion object {
        const val TYPE = "article-body"
    }
}
