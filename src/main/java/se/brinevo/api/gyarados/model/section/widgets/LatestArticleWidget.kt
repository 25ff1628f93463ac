/*
 * Describes a column widget that points to one article, read from JSON through a Moshi-generated
 * adapter; layoutConfig is mutable, so it can be set after parsing.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget

/**
 * The four fields without defaults are non-null, so the generated adapter fails on JSON that omits
 * them or sets them to null; tracking and layoutConfig fall back to null.
 */
@JsonClass(generateAdapter = true)
data class LatestArticleWidget(
    @Json(name = "image") val image: ImageInfo,
    @Json(name = "link") val link: Link,
    @Json(name = "headline") val headline: String,
    @Json(name = "subHeadline") val subHeadline: String,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null
) : ColumnWidget {
    companion object {
        /**
         * As a const, this value can be used in annotations and when branches.
         */
        const val TYPE = "latest-posts-widget"
    }
}
