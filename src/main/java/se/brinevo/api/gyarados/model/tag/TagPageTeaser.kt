/*
 * A teaser on a tag page: the publish date, headline and link are required, while the
 * sub-headline, image and tracking data may be absent.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.EventTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

/**
 * publishDate reads the JSON key publishDateFormatted and keeps it as a preformatted string, not a
 * parsed date. subHeadline, image and tracking accept null.
 */
@JsonClass(generateAdapter = true)
data class TagPageTeaser(
    @Json(name = "publishDateFormatted") val publishDate: String,
    @Json(name = "headline") val headline: String,
    @Json(name = "subHeadline") val subHeadline: StyledText?,
    @Json(name = "image") val image: ImageInfo?,
    @Json(name = "link") val link: Link,
    @Json(name = "tracking") val tracking: EventTracking?
) : TagPageTeaserItem {
    companion object {
        const val TYPE = "tag-page-teaser"
    }
}
