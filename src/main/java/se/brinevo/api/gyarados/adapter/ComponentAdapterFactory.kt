/*
 * Sets up the base factory for teaser components, decoding each object into a nested Component
 * class chosen by its "type" string.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.section.widgets.teaser.Component

internal class ComponentAdapterFactory : AbstractAdapterFactory<Component>() {

    override val variants: Map<String, Class<out Component>>
        get() = mapOf(
            "headline" to Component.Headline::class.java,
            "image" to Component.Image::class.java,
            "link" to Component.Link::class.java,
            "webtv-satellite" to Component.WebTvSatellite::class.java,
            "widget" to Component.Widget::class.java
        )

    override val type: Class<Component>
        get() = Component::class.java

    /**
     * Unknown types and parse failures give Component.Unsupported, not the UnsupportedItem the
     * other factories use.
     */
    override val unsupportedVariant: Component
        get() = Component.Unsupported
}
