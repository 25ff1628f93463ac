package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * All three properties are required and non-null; the adapter throws when any is missing or null,
 * and skips unknown keys.
 */
@JsonClass(generateAdapter = true)
data class WebTvTeaserItem(
        /**
         * The headline of the item.
         */
        @Json(name = "headline")
        val headline: String,

        /**
         * The image
         */
        @Json(name = "image")
        val image: ImageInfo,

        /**
         * The link of the item.
         */
        @Json(name = "link")
        val link: Link
) {
    companion object {
        /**
         * The supported type string for [WebTvTeaserItem].
         */
        const val TYPE = "webtv-teaser-item"
    }
}
