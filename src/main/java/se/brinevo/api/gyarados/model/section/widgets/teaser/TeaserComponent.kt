/*
 * Defines a sealed set of five data classes that implement TeaserComponent, so a when over a
 * TeaserComponent can cover every case without an else branch. Each class is marked for its own
 * Moshi adapter and wraps one or a few values bound to named JSON keys.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.section.ColumnWidget

public sealed interface TeaserComponent {

    /**
     * styledText is required, while fontSize and fontScale may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class Headline(
        @Json(name = "styledText") val styledText: StyledText,
        @Json(name = "fontSize") val fontSize: Int?,
        @Json(name = "fontScale") val fontScale: Float?
    ) : TeaserComponent

    @JsonClass(generateAdapter = true)
    data class Image(@Json(name = "image") val image: ImageInfo) : TeaserComponent

    @JsonClass(generateAdapter = true)
    data class Link(@Json(name = "styledText") val styledText: StyledText?) : TeaserComponent

    @JsonClass(generateAdapter = true)
    data class WebTvSatellite(@Json(name = "webtvArticle") val webTvArticle: WebTvArticle) : TeaserComponent

    @JsonClass(generateAdapter = true)
    data class TeaserComponentWidget(@Json(name = "widget") val widget: ColumnWidget) : TeaserComponent
}
