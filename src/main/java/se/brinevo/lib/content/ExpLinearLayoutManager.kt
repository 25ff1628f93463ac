package se.brinevo.lib.content

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import focus.FocusGuard

/**
 * Keeps the default scroll of a child into view, except while focus rests on a FocusGuard inside
 * that child.
 */
class ExpLinearLayoutManager(context: Context): LinearLayoutManager(context) {

    // These two methods skip the default scroll of a child into view when the focused view
    // inside that child is a focus guard, so the guard can keep pushing focus to the recyclerview.
    override fun requestChildRectangleOnScreen(
        view: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean
    ): Boolean {
        // Only the item's direct focused child is checked. A non-ViewGroup child gives null here
        // and falls through to the default.
        val listItem = child as? ViewGroup
        val focusedView = listItem?.focusedChild
        return if (focusedView is FocusGuard) {
            false
        } else {
            super.requestChildRectangleOnScreen(view, child, rect, immediate)
        }
    }

    override fun requestChildRectangleOnScreen(
        recyclerView: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        val listItem = child as? ViewGroup
        val focusedView = listItem?.focusedChild
        // A FocusGuard nested deeper than the direct child does not block the scroll.
        return if (focusedView is FocusGuard) {
            false
        } else {
            super.requestChildRectangleOnScreen(recyclerView, child, rect, immediate, focusedChildVisible)
        }
    }

}
