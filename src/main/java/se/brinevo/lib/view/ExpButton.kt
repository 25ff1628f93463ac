/*
 * Caps the button's width at the paywall_button_max_width dimension, but only when the parent asks
 * for an exact width. Any other measure mode is measured normally.
 */
package se.brinevo.lib.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import app.overlay.ContextUtils.dimensionToPixels as dimen
import se.brinevo.launcher.sport.R

class ExpButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)

        // Only limit width when layout gives exact width
        if (mode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val maxWidth = dimen(context, R.dimen.paywall_button_max_width)
        val givenWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Example: an exact 900 px spec with a 600 px cap becomes an exact 600 px spec, while an
        // exact 400 px spec stays 400 px.
        val targetWidth = if (givenWidth > maxWidth) maxWidth else givenWidth

        val newWidthSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY)
        // The height spec passes through untouched, so only the width is limited.
        val newHeightSpec = heightMeasureSpec

        setMeasuredDimension(newWidthSpec, newHeightSpec)

        super.onMeasure(newWidthSpec, newHeightSpec)
    }
}
