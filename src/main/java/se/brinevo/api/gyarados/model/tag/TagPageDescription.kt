/*
 * A tag page item that holds a list of styled text blocks under the JSON key items; TYPE names
 * this kind of item.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class TagPageDescription(
    @Json(name = "items") val items: List<StyledText>
) : TagPageItem {
    companion object {
        const val TYPE = "tag-page-description"
    }
}
