package se.brinevo.lib.ui.bottomBar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Hides or shows a view at the bottom edge depending on scroll direction. It works when the view is a child of a
 * [CoordinatorLayout].
 *
 */
class BottomNavigationBehavior<V : View>(
    context: Context,
    attrs: AttributeSet
) : CoordinatorLayout.Behavior<V>(context, attrs) {

    /**
     * Moves the view out of sight below the bottom edge
     * @param child The child
     */
    fun slideOut(child: V) {
        child.translationY = child.height.toFloat()
    }

    /**
     * Moves the view back into place
     * @param child The child
     */
    fun slideIn(child: V) {
        child.translationY = 0f
    }

    // Swipe down or swipe up
    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: V, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        super.onNestedPreScroll(
            coordinatorLayout,
            child,
            target,
            dx,
            dy,
            consumed,
            type
        )
        // Translation is clamped between 0 and the view height: scrolling down pushes the bar out
        // and scrolling up brings it back. With height 150, translation 100 and dy 80, the result
        // is 150.
        child.translationY = Math.max(0F, Math.min(child.height.toFloat(), child.translationY + dy))

    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V,
        directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int
    ): Boolean {
        // Only vertical nested scrolls are accepted, so onNestedPreScroll sees no horizontal ones.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL
    }
}
