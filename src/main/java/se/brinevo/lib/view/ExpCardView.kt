/*
 * Places a card in its parent from the top and bottom positions of the LayoutConfig's Card. Each
 * private predicate returns false when the card is null. setCardMargins sets the parent's padding
 * and outline clipping, plus this view's corner radius and width. setContentPadding sets the
 * padding inside the card. When either side is NONE, the card spans the full width with no side
 * margins.
 */
package se.brinevo.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getColor as color
import app.overlay.ContextUtils.dimensionToPixels as dimen
import screen.articleTopMargin
import screen.bottomEndMargin
import screen.cardHorizontalPadding
import screen.cardVerticalInset
import screen.isAtLeastMedium
import screen.isLarge
import screen.noLayoutHorizontalPadding
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.launcher.sport.R
import app.overlay.CornerRadius

open class ExpCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExpRoundableFrameLayout(context, attrs, defStyleAttr) {
    private fun isArticleStartTop(cardLayout: Card?): Boolean {
        return cardLayout?.top == Card.CardLayout.ARTICLE_START
    }
    private fun isEndBottom(cardLayout: Card?): Boolean {
        return cardLayout?.bottom == Card.CardLayout.END
    }
    private fun hasBottomEnd(cardLayout: Card?): Boolean {
        return cardLayout?.bottom == Card.CardLayout.END || cardLayout?.bottom == Card.CardLayout.MIDDLE_END
    }
    private fun hasNoLayout(cardLayout: Card?): Boolean {
        // Either side being NONE is enough to count as having no layout.
        return cardLayout?.top == Card.CardLayout.NONE || cardLayout?.bottom == Card.CardLayout.NONE
    }
    private fun hasTopStart(cardLayout: Card?): Boolean {
        return cardLayout?.top == Card.CardLayout.START || cardLayout?.top == Card.CardLayout.ARTICLE_START
    }
    private fun hasTopStartAny(cardLayout: Card?): Boolean {
        return cardLayout?.top == Card.CardLayout.START || cardLayout?.top == Card.CardLayout.MIDDLE_START || cardLayout?.top == Card.CardLayout.ARTICLE_START
    }

    /**
     * Zero side padding and a bg1 parent let the card span the whole parent. No radius is set on
     * this path.
     */
    private fun applyFullWidth(marginTop: Int, marginBottom: Int) {
        val container = parent as? View
        elevation = 0f
        container?.setBackgroundColor(color(context, R.color.bg1))
        container?.setPadding(0, marginTop, 0, marginBottom)
        layoutParams.width = LayoutParams.MATCH_PARENT
    }

    /**
     * The parent's padding acts as the card's margins and is skipped when the parent is not a
     * View. Call this only once this view has layout params, since the width is written into them.
     */
    fun setCardMargins(marginTop: Int = 0, marginBottom: Int = 0, layoutConfig: LayoutConfig? = null) {
        // Get card layout data
        val hasNoLayout = hasNoLayout(layoutConfig?.card)
        val hasTopStartAny = hasTopStartAny(layoutConfig?.card)
        val hasBottomEnd = hasBottomEnd(layoutConfig?.card)
        val isArticleStartTop = isArticleStartTop(layoutConfig?.card)
        val radius = 16

        if (hasNoLayout) {
            applyFullWidth(marginTop, marginBottom)
            return
        }

        // Clip to outline if parent shouldn't be rounded
        val container = parent as? View
        // Outline clipping on the parent is turned off when the top is START, MIDDLE_START or
        // ARTICLE_START, and turned on otherwise.
        container?.setClipToOutline(!hasTopStartAny)

        // Fix article start top
        val finalMarginTop = when {
            isArticleStartTop -> context.articleTopMargin()
            else -> marginTop
        }

        // Screen classes are checked from largest to smallest, so a large screen never gets the
        // medium margin.
        val side = when {
            context.isLarge() -> dimen(context, R.dimen.card_margin_large)
            context.isAtLeastMedium() -> dimen(context, R.dimen.card_margin_medium)
            else -> dimen(context, R.dimen.card_margin_compact)
        }
        val finalMarginBottom = when {
            hasBottomEnd -> context.bottomEndMargin()
            else -> marginBottom
        }

        // Example: a START top with an END bottom puts 16 in the first and fourth CornerRadius
        // arguments. A MIDDLE_END bottom keeps 0 there but still gets bottomEndMargin.
        setRadius(CornerRadius(if (hasTopStart(layoutConfig?.card)) radius else 0, 0, 0, if (isEndBottom(layoutConfig?.card)) radius else 0))
        container?.setPadding(side, finalMarginTop, side, finalMarginBottom)

        // Constrain width on large screens
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.expanded_breakpoint)

        // On large screens the width is the breakpoint minus both side margins, e.g. a 1200 px
        // breakpoint with 48 px sides gives 1104 px.
        layoutParams.width = when {
            context.isLarge() -> maxWidth - (side * 2)
            parent !is ConstraintLayout -> LayoutParams.MATCH_PARENT
            // Width is left to the ConstraintLayout constraints
            else -> 0
        }
    }

    fun setContentPadding(paddingBottom: Int? = null, layoutConfig: LayoutConfig? = null) {
        val horizontal = when {
            hasNoLayout(layoutConfig?.card) -> context.noLayoutHorizontalPadding()
            else -> context.cardHorizontalPadding()
        }
        val topOffset = when {
            hasTopStartAny(layoutConfig?.card) -> context.cardVerticalInset(true)
            else -> 0
        }
        // END and MIDDLE_END take precedence over an explicit paddingBottom, which in turn beats
        // the default inset.
        val bottomOffset = when {
            hasBottomEnd(layoutConfig?.card) -> context.cardVerticalInset(true)
            paddingBottom != null -> paddingBottom
            else -> context.cardVerticalInset()
        }

        setPadding(horizontal, topOffset, horizontal, bottomOffset)
    }
}
