/*
 * Article headline with required, non-null text, mapped from the "text" key.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Headline(
    @Json(name = "text") val text: String
) : ArticleItem {
    companion object {
        const val TYPE = "article-headline"
    }
}
