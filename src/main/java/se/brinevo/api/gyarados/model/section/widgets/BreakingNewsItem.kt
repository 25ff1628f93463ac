/*
 * A ColumnItem carrying an isRotating flag and a list of rows, both required in JSON; TYPE names
 * this item kind breaking-news-widget.
 */
package se.brinevo.api.gyarados.model.section.widgets

import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BreakingNewsItem (
    @Json(name = "isRotating") val rotating: Boolean,
    @Json(name = "rows") val rows: List<Row>
) : ColumnItem {

    companion object {
        const val TYPE = "breaking-news-widget"
    }
}
