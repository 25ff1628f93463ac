/*
 * Supplies AbstractAdapterFactory with the TextEntity base type, TextEntity.Unsupported as
 * fallback and six string keys for TextEntity subclasses.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.common.styledText.TextEntity

class TextEntityAdapterFactory : AbstractAdapterFactory<TextEntity>() {
    override val type: Class<TextEntity> = TextEntity::class.java
    override val unsupportedVariant: TextEntity = TextEntity.Unsupported

    /**
     * Keys do not follow class names: "link" maps to Linked and "color" maps to TextColor. The map
     * is rebuilt on each access.
     */
    override val variants: Map<String, Class<out TextEntity>> get() = mapOf(
        "link" to TextEntity.Linked::class.java,
        "style" to TextEntity.Style::class.java,
        "symbol" to TextEntity.Symbol::class.java,
        "text-size" to TextEntity.TextSize::class.java,
        "color" to TextEntity.TextColor::class.java,
        "background-color" to TextEntity.BackgroundColor::class.java,
    )
}
