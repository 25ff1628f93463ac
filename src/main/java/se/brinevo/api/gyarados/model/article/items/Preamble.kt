/*
 * An ArticleItem holding an ordered list of ArticleBodyItem under the JSON key "items", with the
 * tag "preamble" in TYPE.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem

@JsonClass(generateAdapter = true)
data class Preamble(
    @Json(name = "items") val items: List<ArticleBodyItem>
) : ArticleItem {
    companion object {
        const val TYPE = "preamble"
    }
}
