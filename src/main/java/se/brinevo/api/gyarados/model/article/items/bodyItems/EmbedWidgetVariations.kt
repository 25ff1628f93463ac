/*
 * Holds a required list of EmbedWidgetVariation values and is itself an ArticleBodyItem; nothing
 * in this file reads TYPE.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbedWidgetVariations(
        @Json(name = "variations")
        val variations: List<EmbedWidgetVariation>
) : ArticleBodyItem {
    companion object {
        const val TYPE = "embed-widget-variations"
    }
}
