/*
 * Holds a top news widget's content: a required headline, a required link URL and an optional
 * image, all read and written by WidgetContentJsonAdapter.
 */
package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.section.widgets.teaser.Component

@JsonClass(generateAdapter = true)
class WidgetContent(
    @Json(name = "headline") var headline: Component.Headline,
    @Json(name = "image") var image: ImageInfo?,
    @Json(name = "linkUrl") var linkUrl: String
)
