/*
 * List of an article's authors, held under the "items" key.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Authors(
    @Json(name = "items") val items: List<Author>
) : ArticleItem {
    companion object {
        const val TYPE = "authors"
    }
}
