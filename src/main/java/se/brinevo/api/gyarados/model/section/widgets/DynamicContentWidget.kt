/*
 * Describes a dynamic widget named by a required source string, with optional tracking and layout
 * config. It implements ColumnWidget, ArticleItem and ArticleBodyItem, so one value fits wherever
 * any of those three types is expected.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class DynamicContentWidget(

    @Json(name = "source")
    val source: String,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,

    override var layoutConfig: LayoutConfig? = null,

    ) : ColumnWidget, ArticleItem, ArticleBodyItem {
    companion object {
        const val TYPE = "dynamic-widget"
    }
}
