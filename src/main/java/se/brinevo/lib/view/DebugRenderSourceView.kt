/*
 * Shows a short source label as a visible text badge whose background is tinted according to that
 * label.
 */
package se.brinevo.lib.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class DebugRenderSourceView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The letters C, H, J and F tint the background green, red, yellow and black with SRC_IN; any
     * other string keeps the earlier tint. The view must have a background.
     */
    fun setDebugIndicator(source: String) {
        visibility = View.VISIBLE

        when (source) {
            "C" -> background.setColorFilter(PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN))
            "H" -> background.setColorFilter(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN))
            "J" -> background.setColorFilter(PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN))
            "F" -> background.setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN))
        }

        text = source
    }
}
