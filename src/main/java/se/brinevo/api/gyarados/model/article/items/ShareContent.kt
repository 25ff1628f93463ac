/*
 * An article item carrying only a placement string, read from the "placement" JSON key.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareContent(
    @Json(name = "placement") val placement: String
) : ArticleItem {

    companion object {
        const val TYPE = "share-content"
    }
}
