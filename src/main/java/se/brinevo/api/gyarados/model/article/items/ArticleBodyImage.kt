/*
 * Data model for an image placed in an article body, bound to JSON by ArticleBodyImageJsonAdapter.
 * Only the image is required; the author name, label, caption text and preferred aspect ratio may
 * each be null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ArticleBodyImage(
    @Json(name = "image") val image: ImageInfo,
    @Json(name = "authorName") val authorName: String?,
    @Json(name = "authorLabel") val label: String?,
    @Json(name = "text") val text: String?,
    @Json(name = "preferredFormat") val preferredAspectRatio: AspectRatio?,
) : ArticleItem, ArticleBodyItem, Serializable {
    /**
     * The TYPE string is not read or written by either adapter here, so it never appears among the
     * object's own JSON fields.
     */
    companion object {
        const val TYPE = "image"
    }
}
