/*
 * Models a tag page as its settings, a name, an ordered list of page items and a link URL, each
 * bound to its own JSON key.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

@JsonClass(generateAdapter = true)
data class TagPage(
    @Json(name = "settings") val settings: StandardSettings,
    @Json(name = "name") val name: String,
    @Json(name = "items") val items: List<TagPageItem>,
    @Json(name = "linkUrl") val linkUrl: String
)
