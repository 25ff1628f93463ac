/*
 * Holds an article item's publish date and optional update date as preformatted strings, with TYPE
 * giving its type string.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishInfo(
    @Json(name = "publishDateFormatted") val publishDate: String,
    @Json(name = "updateDateFormatted") val updateDate: String?,
) : ArticleItem {

    companion object {
        const val TYPE = "publish-info"
    }
}
