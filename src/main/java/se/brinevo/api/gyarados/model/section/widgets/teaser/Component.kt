/*
 * Declares the closed set of teaser component kinds: a headline, an image, a link, a web TV
 * satellite, a widget and a data-less Unsupported object. Every kind except Unsupported is a data
 * class annotated for its own JSON adapter, and each kind is also a TeaserComponent.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.section.ColumnItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class Component : TeaserComponent {
    /**
     * A singleton with no fields and no adapter annotation, so it carries no JSON data.
     */
    object Unsupported : Component()

    @JsonClass(generateAdapter = true)
    data class Headline(
        @Json(name = "styledText")
        val styledText: StyledText,
        @Json(name = "fontSize")
        val fontSize: Int?
    ) : Component()

    @JsonClass(generateAdapter = true)
    data class Image(
        @Json(name = "image")
        val image: ImageInfo
    ) : Component()

    @JsonClass(generateAdapter = true)
    data class Link(
        @Json(name = "styledText")
        val styledText: StyledText?
    ) : Component()

    @JsonClass(generateAdapter = true)
    data class WebTvSatellite(
        @Json(name = "webtvArticle")
        val webTvArticle: WebTvArticle
    ) : Component()

    @JsonClass(generateAdapter = true)
    data class Widget(
        @Json(name = "widget")
        val widget: ColumnItem
    ) : Component()
}
