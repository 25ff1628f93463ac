/*
 * Holds an optional headline and a required list of nested ArticleBodyItem values, and is itself
 * an ArticleBodyItem.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FactBox(
        @Json(name = "headline")
        val headline: String?,

        @Json(name = "items")
        val items: List<ArticleBodyItem>
) : ArticleBodyItem {
    companion object {
        const val TYPE = "factbox"
    }
}
