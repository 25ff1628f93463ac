/*
 * Builds spannable text from TextWithStyle items. Each item's text is appended to a
 * SpannableStringBuilder. Each entity becomes a span through the StyleProvider and is placed at
 * its range, shifted by where that text started. styleItem joins several items, optionally with
 * blank lines between them; toSpannable and toCharSequence build a single item.
 */
package styledtext

import android.text.SpannableStringBuilder
import app.extensions.applySpanRange
import se.brinevo.api.gyarados.model.common.styledText.TextWithStyle

class DefaultTextBuilder(private val spanManager: StyleProvider) : TextStyler {

    override fun getStyler(): StyleProvider = spanManager

    private fun appendStyledText(style: TextWithStyle, builder: SpannableStringBuilder, color: Int) {
        // Entity offsets are relative to the item's own text, so the builder length before
        // appending is the base. For example, with 10 characters already present, an entity at
        // offset 3 and length 4 is passed start 13 and length 4.
        var from = builder.length
        builder.append(style.text)

        val styles = style.entities
        if (styles != null) {
            for (entity in styles) {
                val range = entity.range
                // Entities for which createStyle returns null are skipped, leaving that text
                // unstyled.
                val target = spanManager.createStyle(entity, color) ?: continue

                builder.applySpanRange(target, from + range.offset, range.length)
            }
        }
    }

    override fun styleItem(items: List<TextWithStyle>, color: Int, separate: Boolean): CharSequence {
        val builder = SpannableStringBuilder()

        items.forEachIndexed { idx, item ->
            if (idx != 0 && separate) {
                // The separator goes before every item except the first, so items A and B give
                // "A\n\nB"; with separate false they are simply concatenated.
                builder.append("\n\n")
            }

            appendStyledText(item, builder, color)
        }

        return builder
    }

    override fun toSpannable(item: TextWithStyle, color: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        appendStyledText(item, builder, color)
        return builder
    }

    override fun toCharSequence(item: TextWithStyle, color: Int): CharSequence = toSpannable(item, color)
}
