package app.web

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.reactivex.subjects.PublishSubject
import kg.WebViewReadyState
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.navigation.NavigationRequest
import web.WebContentView

/**
 * Drives a web content screen: loads its URL with the app's user agent, shows the loading view until
 * the page's document is ready, shows the no-connection view when the page itself fails to load, and
 * hands the links that leave the page to the click stream that the JS bridge routes and dispatches.
 */
class WebViewPresenter(
    private val readyState: WebViewReadyState,
    private val clicks: PublishSubject<NavigationRequest>,
    private val userAgent: String
) : WebViewReadyState.Listener {

    private var view: WebContentView? = null
    private var contentUrl: String = ""

    val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
            readyState.evaluate(webView)
        }

        override fun onPageFinished(webView: WebView, url: String?) {
            readyState.evaluate(webView)
        }

        override fun onReceivedError(webView: WebView, request: WebResourceRequest, error: WebResourceError) {
            // A failed image or script leaves the page up; only the page itself shows the error.
            if (request.isForMainFrame) {
                view?.showNoInternet()
            }
        }

        override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
            // Redirects and frames load in place; a link to another page opens as that page's screen.
            if (!request.isForMainFrame || request.isRedirect) {
                return false
            }
            clicks.onNext(NavigationRequest.UrlRequest(request.url.toString()).apply { referrerUrl = contentUrl })
            return true
        }
    }

    val webChromeClient: WebChromeClient = WebChromeClient()

    fun attachView(view: WebContentView) {
        this.view = view
        readyState.setListener(this)
    }

    fun detach() {
        readyState.setListener(null)
        view = null
    }

    fun loadUrl(url: String) {
        contentUrl = url
        view?.setUserAgent(userAgent)
        view?.showLoading()
        view?.loadUrl(url)
    }

    /**
     * Loads the content URL again. Without the cache the page reloads itself, which asks the server
     * again for what the cache holds.
     */
    fun reload(fromCache: Boolean = true) {
        if (fromCache) {
            view?.showLoading()
            view?.loadUrl(contentUrl)
        } else {
            view?.evaluateScript("location.reload();")
        }
    }

    fun openInBrowser(url: String) {
        clicks.onNext(NavigationRequest.LinkRequest(StandardLink(Link.Type.BROWSER, url)))
    }

    fun pause() {
        view?.pauseWebView()
    }

    fun setHidden(hidden: Boolean) {
        if (hidden) view?.pauseWebView() else view?.resumeWebView()
    }

    /**
     * On resume: a visible page runs again, and one that failed before the app left the foreground is
     * loaded again.
     */
    fun onVisibilityChanged(paused: Boolean, hidden: Boolean) {
        if (hidden) {
            return
        }
        view?.resumeWebView()
        if (paused && view?.isNoInternetVisible() == true) {
            reload()
        }
    }

    override fun onReady() {
        if (view?.isNoInternetVisible() == false) {
            view?.hideLoading()
        }
    }
}
