/*
 * Wraps a list of tag page items as one kind of article item, with a TYPE string naming that kind.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.tag.TagPageItem

@JsonClass(generateAdapter = true)
data class AdditionalExits(
    @Json(name = "items")
    val items: List<TagPageItem>
) : ArticleItem {

    companion object {
        const val TYPE = "additional-exits"
    }
}
