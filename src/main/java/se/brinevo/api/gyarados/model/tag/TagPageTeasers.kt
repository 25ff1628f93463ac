/*
 * Moshi model for a TagPageItem holding a required list of teaser items, with its type string in
 * TYPE.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagPageTeasers(
    @Json(name = "items")
    val items: List<TagPageTeaserItem>
): TagPageItem {
    companion object {
        const val TYPE: String = "tag-page-teasers"
    }
}
