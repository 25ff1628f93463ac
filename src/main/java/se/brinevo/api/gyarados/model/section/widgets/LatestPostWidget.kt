/*
 * A ColumnItem holding an image, a link, a headline and a subheadline; all four are non-null
 * without defaults, so each must appear in the JSON. TYPE is latest-posts-widget.
 */
package se.brinevo.api.gyarados.model.section.widgets

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LatestPostWidget (
		@Json(name = "image") val image: ImageInfo,
		@Json(name = "link") val link: Link,
		@Json(name = "headline") val headline: String,
		@Json(name = "subHeadline") val subHeadline: String
) : ColumnItem {

	companion object {
		const val TYPE = "latest-posts-widget"
	}
}
