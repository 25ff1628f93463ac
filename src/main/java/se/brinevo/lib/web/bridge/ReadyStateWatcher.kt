package se.brinevo.lib.web.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import kg.WebViewReadyState
import logging.Logger

/** Determines whether a WebView is considered to be ready.
 */
class ReadyStateWatcher : WebViewReadyState {
    private var listener: WebViewReadyState.Listener? = null

    /** Script that returns the document's ready state. */
    private val readyStateScript = "(function() { return document.readyState; })();"

    /**
     * Bound to the main looper, so onReady always runs on the main thread, whatever thread calls
     * notifyReady or setState.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * listener is read when the runnable runs, so a listener cleared before then is not called.
     */
    private val notifyRunnable: Runnable = Runnable {
        listener?.onReady()
    }

    private var state: PageState? = null

    /** Ensure that we have always gone through a [PageState.LOADING] state
     * before we consider ourselves ready.
     */
    private var sawLoading: Boolean = false

    /** Notify the listener on the main thread. */
    override fun notifyReady() {
        handler.post(notifyRunnable)
    }

    /** Set the listener that will be called when the WebView is ready.
     */
    override fun setListener(listener: WebViewReadyState.Listener?) {
        this.listener = listener
    }

    fun isReady(): Boolean {
        return (state == PageState.INTERACTIVE || state == PageState.COMPLETE) && sawLoading
    }

    /** Update the state from a document.readyState value. */
    fun setState(stateString: String) {
        // Unknown text, such as "null" from a script result of null, is ignored.
        val newState = try {
            PageState.valueOf(stateString.uppercase())
        } catch (e: IllegalArgumentException) {
            return
        }

        if (newState == PageState.LOADING) {
            sawLoading = true
        }

        // Only changes notify. LOADING, INTERACTIVE, COMPLETE posts twice, and a repeated COMPLETE
        // posts nothing.
        if (newState != state) {
            state = newState
            Logger.i { "new state: $newState (ready: ${isReady()})" }

            if (isReady()) {
                handler.post(notifyRunnable)
            }
        }
    }

    /** Query the WebView for its current document.readyState.
     */
    override fun evaluate(webView: WebView) {
        webView.evaluateJavascript(readyStateScript) { state ->
            onStateReceived(this, state)
        }
    }

    /** The WebView returns the state text surrounded by double
     * quotes. Strip them away, and create a [PageState] from the state text.
     */
    private fun onStateReceived(watcher: ReadyStateWatcher, state: String) {
        // For example, "\"complete\"" becomes "complete".
        val pageState = state.replace("\"".toRegex(), "")
        watcher.setState(pageState)
    }

    enum class PageState {
        LOADING, INTERACTIVE, COMPLETE
    }
}
