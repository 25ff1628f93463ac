/*
 * Shows a headline and an optional sub-headline, hiding each one with gone when it is null so it
 * takes no space. The headline's text size and maximum line count can be set from XML attributes
 * when the view is built. updateSubHeadlinePadding gives the sub-headline top padding only when
 * one of the two texts is missing.
 */
package se.brinevo.lib.content.section.adapter.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import app.overlay.dpToPxFloat as dpToPx
import app.overlay.setGone as goneView
import app.overlay.setPaddingTop
import app.overlay.setVisible as showView
import android.widget.TextView
import se.brinevo.launcher.sport.R

class TeaserHeadlineView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr) {

    /**
     * 4dp converted to pixels once, on first use.
     */
    private val subHeadLinePadding by lazy { context.dpToPx(4f) }

    private val headline: TextView get() = findViewById(R.id.headline)
    private val sub_headline: TextView get() = findViewById(R.id.sub_headline)

    init {
        inflate(context, R.layout.view_teaser_headline, this)

        val attr = context.obtainStyledAttributes(attributes, R.styleable.TeaserHeadlineView)
        // -1 marks the attribute as unset, which leaves the layout's own text size; getDimension
        // already returns pixels, hence COMPLEX_UNIT_PX.
        attr.getDimension(0, -1f)
            .takeIf { it != -1f }
            ?.let { headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }

        // The same -1 check applies to the maximum line count.
        attr.getInt(1, -1)
            .takeIf { it != -1 }
            ?.let { headline.maxLines = it }

        attr.recycle()
    }

    /**
     * Both texts present gives no top padding; if either is null, the sub-headline gets the 4dp
     * padding.
     */
    fun updateSubHeadlinePadding(headline: CharSequence?, subHeadline: CharSequence?) {
        if (headline != null && subHeadline != null) {
            sub_headline.setPaddingTop(0)
        } else {
            sub_headline.setPaddingTop(subHeadLinePadding)
        }
    }

    fun setHeadline(headline: CharSequence?) {
        this.headline.text = headline
        this.headline.apply {
            if (headline != null) showView() else goneView()
        }
    }

    fun setSubHeadline(subHeadline: CharSequence?) {
        this.sub_headline.text = subHeadline
        this.sub_headline.apply {
            if (subHeadline != null) showView() else goneView()
        }
    }
}
