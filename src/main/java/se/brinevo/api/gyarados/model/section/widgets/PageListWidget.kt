/*
 * Holds a column item made of a headline and a list of PageListItem entries, plus an optional flag
 * about showing item images, with TYPE as its type string.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.section.ColumnItem

@JsonClass(generateAdapter = true)
data class PageListWidget(
    @Json(name = "headline") val headline: String,
    @Json(name = "items") val items: List<PageListItem>,
    @Json(name = "showItemImage") val showItemImage: Boolean?
) : ColumnItem {
    companion object {
        const val TYPE = "page-list-widget"
    }
}
