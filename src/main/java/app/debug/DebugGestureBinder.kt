/*
 * Reads a saved flag and, when it is true, routes toolbar touches through a gesture detector so
 * that a double tap dispatches a request to open the debug menu. The flag is checked only when
 * attach runs.
 */
package app.debug

import android.content.Context
import android.content.SharedPreferences
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import app.navigation.Dispatcher
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest

class DebugGestureBinder(
    private val preferences: SharedPreferences
) {

    /**
     * Read again from preferences on every access and false when the key is missing.
     */
    private val isDebugFromQr: Boolean
        get() = preferences.getBoolean("debugFromQr", false)

    /**
     * Opens the debug menu on a double tap on the toolbar once debug was enabled from a QR code.
     */
    fun attach(context: Context, toolbar: Toolbar, dispatcher: Dispatcher) {
        if (isDebugFromQr) {
            val gestureDetector = GestureDetector(context, DoubleTapListener(dispatcher))
            // This replaces any touch listener already on the toolbar, and the detector's return
            // value decides whether the touch counts as consumed.
            toolbar.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }
    }

    private class DoubleTapListener(
        private val dispatcher: Dispatcher
    ) : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent): Boolean {
            dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.OPEN_DEBUG_MENU))
            return true
        }
    }
}
