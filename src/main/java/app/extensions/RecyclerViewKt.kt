package app.extensions

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onListLoaded] once, as soon as the RecyclerView's
 * LinearLayoutManager reports a laid-out item position.
 */
fun RecyclerView.onListLoaded(onListLoaded: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The cast throws if the layout manager is missing or not a LinearLayoutManager.
            val mLayoutManager = layoutManager as LinearLayoutManager
            if (mLayoutManager.findLastVisibleItemPosition() > -1) {
                // List has now been loaded
                onListLoaded()
                // Removed inside the callback so onListLoaded runs once. Until then it is checked
                // on every layout.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    })
}
