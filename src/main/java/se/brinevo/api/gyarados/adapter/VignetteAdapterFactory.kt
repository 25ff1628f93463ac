/*
 * Supplies AbstractAdapterFactory with the Vignette base type, Vignette.Unsupported as fallback
 * and keys for the Standard, Image and Text variants.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

class VignetteAdapterFactory : AbstractAdapterFactory<Vignette>() {
    override val type: Class<Vignette> = Vignette::class.java
    override val unsupportedVariant: Vignette = Vignette.Unsupported

    /**
     * The getter builds a new map on every access.
     */
    override val variants: Map<String, Class<out Vignette>> get() =
            mapOf("standard" to Vignette.Standard::class.java, "image" to Vignette.Image::class.java,
                    "text" to Vignette.Text::class.java)
}
