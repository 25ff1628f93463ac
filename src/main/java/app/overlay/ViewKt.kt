package app.overlay

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Checks if the [View.getVisibility] of the given [View] is [View.VISIBLE].
 * ```
 * return view.visibility == View.VISIBLE
 * ```
 */
fun View.isVisible() = visibility == View.VISIBLE

/**
 * Sets the [View.getVisibility] to [View.GONE].
 * ```
 * view.visibility = View.GONE
 * ```
 */
fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Sets an [View.OnTouchListener] which calls it's parents [View.onTouchEvent] method.
 */
fun View.setTouchForwardingToParent() = setOnTouchListener { a, e ->
    forwardTouchEvent(a, e)
}

/**
 * This throws if the view has no parent or its parent is not a View. The parent's result is
 * returned, so when the parent handles the event, this view's own onTouchEvent is skipped.
 */
private fun forwardTouchEvent(view: View, event: MotionEvent) =
    (view.parent as View).onTouchEvent(event)

/**
 * Sets the bottom padding of this view.
 */
fun View.setPaddingBottom(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

/**
 * Sets the top padding of this view.
 */
fun View.setPaddingTop(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * Swaps the view of 2 views
 */
fun View.swapViews(viewB: View) {
    val a = parent as ViewGroup
    val b = viewB.parent as ViewGroup
    val aIndex = a.indexOfChild(this)
    val bIndex = b.indexOfChild(viewB)

    // Both views are removed before either is added back, because a view that still has a parent
    // cannot be added elsewhere.
    a.removeView(this)
    b.removeView(viewB)

    if (a === b && aIndex > bIndex) {
        b.addView(this, bIndex)
        a.addView(viewB, aIndex)
    } else {
        a.addView(viewB, aIndex)
        b.addView(this, bIndex)
    }
}
