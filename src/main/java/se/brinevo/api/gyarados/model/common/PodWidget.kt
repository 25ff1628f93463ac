/*
 * Wraps a PodPlayer as an EmbedWidgetVariation, and its type falls back to "podcast-widget" when
 * the JSON omits it.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.pod.PodPlayer

@JsonClass(generateAdapter = true)
data class PodWidget(
    @Json(name = "content") val content: PodPlayer,
    @Json(name = "type") val type: String? = TYPE,
) : EmbedWidgetVariation {
    /**
     * Because it is const, TYPE is inlined wherever it is used.
     */
    companion object {
        const val TYPE = "podcast-widget"
    }
}
