/*
 * Holds the list of web TV teaser items read from a JSON object's "items" field and acts as a
 * column item. Moshi maps it to and from JSON through WebTvTeaserJsonAdapter.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.section.ColumnItem

@JsonClass(generateAdapter = true)
data class WebTvTeaser(
        /**
         * The teaser items.
         */
        @Json(name = "items")
        val items: List<WebTvTeaserItem>
) : ColumnItem {

    companion object {
        /**
         * The supported type string for [WebTvTeaser].
         */
        const val TYPE = "webtv-teaser"
    }
}
