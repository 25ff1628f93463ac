/*
 * Supplies AbstractAdapterFactory with the NativeAdTeaserItem base type, the UnsupportedAdTeaser
 * fallback and a map from string key to concrete class.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserItem
import se.brinevo.api.gyarados.model.section.widgets.UnsupportedAdTeaser

class NativeAdTeaserWidgetItemAdapterFactory : AbstractAdapterFactory<NativeAdTeaserItem>() {
    override val type: Class<NativeAdTeaserItem> = NativeAdTeaserItem::class.java
    override val unsupportedVariant: NativeAdTeaserItem = UnsupportedAdTeaser

    /**
     * Only "html-widget" is mapped, to HtmlWidget, and the getter builds a new map on each access.
     */
    override val variants: Map<String, Class<out NativeAdTeaserItem>> get() =
        mapOf("html-widget" to HtmlWidget::class.java)
}
