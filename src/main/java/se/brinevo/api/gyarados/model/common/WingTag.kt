/*
 * Describes a named tag with a link, a type string and optional tracking, usable both as an
 * ArticleItem and as a ColumnWidget. layoutConfig has no @Json name and stays mutable, and TYPE
 * holds the string wing-tag.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class WingTag(
    @Json(name = "name") val name: String,
    @Json(name = "link") val link: Link,
    @Json(name = "type") val type: String,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null
) : ArticleItem, ColumnWidget {
    companion object {
        const val TYPE = "wing-tag"
    }
}
