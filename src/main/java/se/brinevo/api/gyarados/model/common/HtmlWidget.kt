/*
 * Holds an HTML snippet with its required CmpSettings and an optional source. It implements
 * several item interfaces, so one value can appear as an article item, an embed, a column item, a
 * native ad teaser or a body item.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserItem

@JsonClass(generateAdapter = true)
data class HtmlWidget(
        @Json(name = "content") val content: String,
        @Json(name = "cmpSettings") val cmpSettings: CmpSettings,
        @Json(name = "source") val source: String?
) : ArticleItem, EmbedWidgetVariation, ColumnItem, NativeAdTeaserItem, ArticleBodyItem {
    companion object {
        const val TYPE: String = "html-widget"
    }
}
