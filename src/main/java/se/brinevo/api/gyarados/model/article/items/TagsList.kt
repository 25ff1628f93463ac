/*
 * Holds a headline and a required list of Tag values and can be used as an ArticleItem; nothing in
 * this file reads TYPE.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagsList(
        @Json(name = "headline")
        val headline: String,

        @Json(name = "items")
        val items: List<Tag>
) : ArticleItem {
    companion object {
        const val TYPE = "tags-list"
    }
}
