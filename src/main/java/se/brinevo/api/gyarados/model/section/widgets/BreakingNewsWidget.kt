/*
 * Holds a breaking-news column widget. Its rotation flag and teaser rows are required, while
 * tracking and layout config default to null, so the JSON adapter treats those two as optional.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row

@JsonClass(generateAdapter = true)
data class BreakingNewsWidget(

    @Json(name = "isRotating")
    val rotating: Boolean,

    @Json(name = "rows")
    val rows: List<Row>,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,

    override var layoutConfig: LayoutConfig? = null,

    ) : ColumnWidget {
    companion object {
        const val TYPE = "breaking-news-widget"
    }
}
