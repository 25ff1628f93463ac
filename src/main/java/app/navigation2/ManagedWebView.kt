package app.navigation2

/** A pooled WebView that WebViewManager loads, pauses, resumes and releases. */
interface ManagedWebView {
    fun destroy()
    fun isLoaded(): Boolean
    fun isPaused(): Boolean
    fun isFullscreen(): Boolean
    fun clearListener()
    fun resetChromeClient()
    fun loadHtml(url: String, html: String)
    fun setListener(listener: WebViewListener)
    fun pause()
    fun resume()
    fun setWebChromeClient(client: ConfigurableWebView.FullscreenChromeClient)

    /** Told when a view goes away, so that the pool drops it. */
    interface WebViewListener {
        fun release(webView: ManagedWebView)
    }
}
