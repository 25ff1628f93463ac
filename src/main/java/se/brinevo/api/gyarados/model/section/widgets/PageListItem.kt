/*
 * Holds one page-list entry, with a required link, formatted publish date and styled headline,
 * plus an optional section name, image and subheadline. Its date and section properties map to
 * differently named JSON keys.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class PageListItem(
    @Json(name = "link") var link: Link,
    @Json(name = "publishDateFormatted") var date: String,
    @Json(name = "topSectionName") var section: String?,
    @Json(name = "styledHeadline") var styledHeadline: StyledText,
    @Json(name = "image") var image: ImageInfo?,
    @Json(name = "subHeadline") var subHeadline: String?
)
