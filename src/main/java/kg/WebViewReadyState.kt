package kg

import android.webkit.WebView

/** Tells when a WebView's page is ready; ReadyStateWatcher implements it, the page's bridge notifies it. */
interface WebViewReadyState {
    fun notifyReady()

    fun setListener(listener: Listener?)

    fun evaluate(webView: WebView)

    interface Listener {
        fun onReady()
    }
}
