/*
 * Maps each TextEntity to an Android CharacterStyle, or to null when no style applies. Symbol
 * entities go to the factory together with this manager, so the factory can call reset later;
 * ImageSpanFactory does this once a bitmap loads. Red and the two greys are fixed at construction,
 * while links and BLUE use the color passed in each call.
 */
package styledtext

import android.text.style.CharacterStyle
import se.brinevo.api.gyarados.model.common.styledText.TextEntity

class DefaultSpanManager(
    private val factory: SymbolStylerFactory,
    private val redColor: Int,
    private val greyColor: Int,
    private val greyHintColor: Int,
) : StyleProvider {
    /**
     * LinkedHashSet keeps listeners in the order they were added and ignores a second add of the
     * same listener.
     */
    private val listeners = LinkedHashSet<StyleProvider.Listener>()

    override fun createStyle(entity: TextEntity, color: Int): CharacterStyle? = when (entity) {
        is TextEntity.Linked -> StyleSpans.createLinkSpan(entity.link, color)
        is TextEntity.BackgroundColor -> StyleSpans.createBackgroundSpan(entity.color)
        is TextEntity.TextColor -> StyleSpans.createForegroundSpan(entity.color)
        is TextEntity.Style -> when (entity.style) {
            TextEntity.Style.Type.ITALIC -> StyleSpans.createItalicSpan()
            TextEntity.Style.Type.BOLD -> StyleSpans.createBoldSpan()
            TextEntity.Style.Type.RED -> StyleSpans.createForegroundSpan(redColor)
            // BLUE uses the caller's color rather than a stored one, matching how links are
            // colored.
            TextEntity.Style.Type.BLUE -> StyleSpans.createForegroundSpan(color)
            TextEntity.Style.Type.GREY -> StyleSpans.createForegroundSpan(greyColor)
            TextEntity.Style.Type.GREY_HINT -> StyleSpans.createForegroundSpan(greyHintColor)
            else -> null
        }
        is TextEntity.Symbol -> factory.create(entity, this)
        else -> null
    }

    /**
     * Nothing is cleared here; each registered listener simply gets onChanged, in the order it was
     * added.
     */
    override fun reset() {
        listeners.forEach { it.onChanged() }
    }

    /**
     * Adds rather than replaces, so every listener passed here keeps receiving onChanged; none is
     * removed in this class.
     */
    override fun setListener(listener: StyleProvider.Listener) {
        listeners.add(listener)
    }
}
