/*
 * Author of an article. The name and image are required, while the email may be null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo

@JsonClass(generateAdapter = true)
data class Author(
    @Json(name = "name") val name: String,
    @Json(name = "email") val email: String?,
    @Json(name = "image") val image: ImageInfo
) : ArticleItem {
    /**
     * The TYPE string is not part of the JSON that AuthorJsonAdapter reads or writes.
     */
    companion object {
        const val TYPE = "author"
    }
}
