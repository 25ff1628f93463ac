package web

import se.brinevo.api.config.model.ContentTheme

/**
 * The screen that shows web content in a WebView, as the web view presenter drives it.
 */
interface WebContentView {
    fun isNoInternetVisible(): Boolean

    fun canGoBack(): Boolean

    fun showLoading()

    fun hideLoading()

    fun loadUrl(url: String)

    fun showNoInternet()

    fun isShowingContent(): Boolean

    fun evaluateScript(script: String)

    fun showDebugSource(source: String)

    fun pauseWebView()

    fun resumeWebView()

    fun applyTheme(contentTheme: ContentTheme)

    fun setUserAgent(customUserAgent: String)
}
