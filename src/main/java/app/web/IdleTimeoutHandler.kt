package app.web

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A [Handler] that will trigger a timeout action in the absence of user interaction after a certain
 * timeout period. "User interaction" is defined as calls to [restart]. The timeout period is
 * 30 seconds.
 *
 * You must call [cancelTimeout] to stop the handler completely. Once it is canceled, the handler
 * must be restarted to receive any more events.
 */
class IdleTimeoutHandler : Handler(Looper.getMainLooper()) {
    /**
     * Held weakly so this handler does not keep the listener alive; once collected, timeouts are
     * dropped without notice.
     */
    private var listener: WeakReference<TimeoutListener>? = null

    /**
     * Sets the listener to receive timeout events.
     */
    fun setListener(l: TimeoutListener) {
        listener = WeakReference(l)
    }

    /**
     * Clears the listener receiving timeout events.
     */
    fun clearListener() {
        cancelTimeout()
        // Pending timeouts are removed first, so none can fire on a listener that is cleared.
        listener?.clear()
    }

    /**
     * Restarts the timeout handler, resetting any previous timeouts.
     */
    fun restart() {
        // Removing before sending keeps at most one timeout pending, so each call restarts the
        // full 30 seconds.
        cancelTimeout()
        scheduleTimeout()
    }

    /**
     * Schedules the timeout event to be triggered after the timeout period.
     */
    fun scheduleTimeout() {
        sendEmptyMessageDelayed(what, TIMEOUT_PERIOD)
    }

    /**
     * Cancels all pending timeout events.
     */
    fun cancelTimeout() = removeMessages(what)

    override fun handleMessage(msg: Message) {
        // Messages with any other code are ignored.
        if (msg.what == what) {
            listener?.get()?.onTimeout()
        }
    }

    /**
     * Callback for tracking idle timeouts.
     */
    interface TimeoutListener {
        /**
         * Called when the timeout period has elapsed with no further user interaction.
         */
        fun onTimeout()
    }

    companion object {
        private const val what = 1
        /**
         * 30000 ms is 30 seconds.
         */
        private const val TIMEOUT_PERIOD = 30000L
    }
}
