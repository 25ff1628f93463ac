/*
 * Shows a Snackbar message on a view, looking the text up by resource ID. The three public methods
 * differ only in display length (long, short or indefinite) and all route through showSnackbar.
 */
package app.util

import android.view.View
import com.google.android.material.snackbar.Snackbar

internal object SnackbarHelper {
    /**
     * A non-null anchor positions the Snackbar above that view; null keeps the default placement.
     */
    private fun showSnackbar(view: View, message: String, displayTime: Int, anchorView: View?) {
        val snackbar = Snackbar.make(view, message, displayTime)
        anchorView?.let { snackbar.setAnchorView(it) }
        snackbar.show()
    }

    fun showLong(view: View, resId: Int, anchorView: View?) {
        showSnackbar(view, view.resources.getString(resId), Snackbar.LENGTH_LONG, anchorView)
    }

    fun showShort(view: View, resId: Int, anchorView: View?) {
        showSnackbar(view, view.resources.getString(resId), Snackbar.LENGTH_SHORT, anchorView)
    }

    fun showIndefinite(view: View, resId: Int, anchorView: View?) {
        showSnackbar(view, view.resources.getString(resId), Snackbar.LENGTH_INDEFINITE, anchorView)
    }
}
