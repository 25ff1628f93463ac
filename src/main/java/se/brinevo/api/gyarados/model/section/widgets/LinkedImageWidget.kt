/*
 * Models a column item that shows an image behind a required link, with optional headline,
 * subheadline, image and premium icon. Moshi finds LinkedImageWidgetJsonAdapter for it by name.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.section.ColumnItem

@JsonClass(generateAdapter = true)
data class LinkedImageWidget(
    @Json(name = "styledHeadline") val headline: StyledText?,
    @Json(name = "styledSubHeadline") val subHeadline: StyledText?,
    @Json(name = "image") val image: ImageInfo?,
    @Json(name = "link") val link: Link,
    @Json(name = "premiumIcon") val premiumIcon: StyledText?
) : ColumnItem {
    companion object {
        const val TYPE = "linked-image-widget"
    }
}
