/*
 * A pull-to-refresh container that tints its spinner with the theme's accent colour. It stops
 * intercepting a gesture once the finger has moved sideways past the touch slop, so children can
 * handle horizontal drags. Exceptions thrown by the base touch handling are caught and logged, and
 * that event is reported as unhandled.
 */
package se.brinevo.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import logging.Logger
import app.overlay.ContextUtils
import se.brinevo.api.R
import kotlin.math.abs

class ExpSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var lastTouchX: Float = Float.MIN_VALUE

    init {
        if (!isInEditMode) {
            // Only at runtime; in edit mode the spinner keeps its default colours.
            setColorSchemeColors(ContextUtils.resolveColor(context, R.attr.colorAccent))
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Sets the anchor for the sideways distance test; each down event resets it.
            MotionEvent.ACTION_DOWN -> lastTouchX = ev.x

            MotionEvent.ACTION_MOVE -> {
                // Leave horizontal drags to the children
                if (abs(ev.x - lastTouchX) > touchSlop) {
                    // Example: with a slop of 16 px, a move from x 100 to x 120 is 20 px sideways,
                    // so this event is not intercepted even if it also moved down.
                    return false
                }
            }
        }

        // Within the slop, the base class decides whether a vertical pull starts a refresh.
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var toReturn = false
        try {
            toReturn = super.onTouchEvent(ev)
        } catch (ex: Exception) {
            if (Logger.level() > 0)
                Logger.log(ex, "Exception from touch event")
        }

        // False when super threw, so the event counts as unhandled.
        return toReturn
    }
}
