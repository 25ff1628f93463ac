/*
 * Inflates a headline and sub-headline pair, applying an optional headline text size and max line
 * count from XML attributes. Setting either text to null hides that view. updateSubHeadlinePadding
 * adds extra top spacing to the sub-headline only when one of the two texts is missing. The
 * binding is created in the constructor, so every public method relies on construction having
 * finished.
 */
package se.brinevo.lib.content.section.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import ik.textSizeLevel
import se.brinevo.launcher.sport.R.styleable as Styleable
import ni.TeaserHeadlineViewBinding
import pl.addTopPadding
import app.overlay.dpToPx
import app.overlay.setGone as hide
import app.overlay.setVisible as show

internal class TeaserHeadlineView : ConstraintLayout {
    /**
     * Converted from 4dp the first time it is read, then reused.
     */
    private val subHeadlinePadding by lazy { context.dpToPx(4f) }

    private var _binding: TeaserHeadlineViewBinding? = null
    /**
     * Throws if read before the constructor has inflated the layout.
     */
    private val binding get() = _binding!!

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context)
            .let { _binding = TeaserHeadlineViewBinding.inflate(it, this) }
        context.obtainStyledAttributes(attrs, Styleable.TeaserHeadlineView).apply {
            // Index 0: headline text size, index 1: headline max lines; -1 means not set
            getDimension(0, -1f)
                .takeUnless { it == -1f }
                ?.let { binding.headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
            getInt(1, -1)
                .takeUnless { it == -1 }
                ?.let { binding.headline.maxLines = it }
            // Each TypedArray must be returned with recycle, and only after both values have been
            // read.
            recycle()
        }
    }

    /**
     * Both texts non-null gives 0 padding. If either is null, subHeadlinePadding (4dp) is added
     * instead.
     */
    fun updateSubHeadlinePadding(headline: CharSequence?, subHeadline: CharSequence?) {
        binding.subHeadline.apply {
            if (headline != null && subHeadline != null) {
                addTopPadding(0)
            } else {
                addTopPadding(subHeadlinePadding)
            }
        }
    }

    fun setHeadline(headline: CharSequence?) {
        binding.headline.apply {
            text = headline
            if (headline != null) show() else hide()
        }
    }

    fun setSubHeadline(subHeadline: CharSequence?) {
        binding.subHeadline.apply {
            text = subHeadline
            if (subHeadline != null) show() else hide()
            // Reset from the context's textSizeLevel on every call, so the sub-headline follows
            // the current setting. The plain textSize setter uses sp units.
            textSize = this@TeaserHeadlineView.context.textSizeLevel
        }
    }
}
