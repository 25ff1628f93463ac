/*
 * Sets up the base factory for embed widget variations. Only the type "html-widget" decodes, into
 * HtmlWidget; any other type, a missing type or a failed parse yields UnsupportedItem.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.common.HtmlWidget

class EmbedWidgetVariationAdapterFactory : AbstractAdapterFactory<EmbedWidgetVariation>() {
    override val variants: Map<String, Class<out EmbedWidgetVariation>> get() = mapOf(
            "html-widget" to HtmlWidget::class.java
    )

    override val type: Class<EmbedWidgetVariation> = EmbedWidgetVariation::class.java

    override val unsupportedVariant: EmbedWidgetVariation = UnsupportedItem
}
