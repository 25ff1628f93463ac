/*
 * Shows web content in a WebView and lets a presenter drive it through the WebContentView
 * callbacks. onCreateView inflates the themed layout. onViewCreated attaches the presenter, wires
 * the WebView's download listener, JS bridge, clients and the retry, open-in-browser and
 * pull-to-refresh listeners, and then asks the presenter to load `label`. The presenter switches
 * the screen between loading, no-internet and content through showLoading, showNoInternet and
 * hideLoading, which also turn swipe refresh off or on. Pause, resume and hidden changes are
 * passed on to the presenter, and onDestroyView releases the WebView and detaches the presenter.
 */
package se.brinevo.lib.content.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.widget.Button
import ids.ViewIds
import logging.Logger
import app.overlay.createEndListener
import web.WebContentView
import app.web.WebViewPresenter
import config.ThemeManager
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.lib.ExpFragment
import se.brinevo.lib.view.DebugRenderSourceView
import se.brinevo.lib.web.ExpWebView
import se.brinevo.lib.web.bridge.ExpJsBridge
import se.brinevo.lib.widget.ExpSwipeRefreshLayout

/**
 * Base class for fragments displaying web content in an [ExpWebView].
 */
abstract class WebContentFragment : ExpFragment(), WebContentView {

    /**
     * The three lateinit fields must be assigned before onViewCreated, which reads all of them and
     * throws if any is unset.
     */
    lateinit var webPresenter: WebViewPresenter
    lateinit var expJsBridge: ExpJsBridge
    lateinit var downloadListener: DownloadListener

    /** Set in onPause and handed to the presenter on the next resume. */
    private var pausedInBackground = false

    override fun isNoInternetVisible(): Boolean {
        return requireView().findViewById<View>(ViewIds.no_internet_connection).visibility == View.VISIBLE
    }

    /**
     * Uses the nullable view so it returns false instead of throwing when no view exists.
     */
    override fun canGoBack(): Boolean {
        val webView = view?.findViewById<ExpWebView>(ViewIds.webview)
        return webView != null && webView.canGoBack()
    }

    /**
     * These getters need a live view and give an empty string while the WebView has no URL or
     * title.
     */
    val currentUrl: String
        get() = requireView().findViewById<ExpWebView>(ViewIds.webview).url ?: ""

    val currentTitle: String
        get() = requireView().findViewById<ExpWebView>(ViewIds.webview).title ?: ""

    /**
     * Swipe refresh stays disabled while loading, so a pull cannot start a second load.
     */
    override fun showLoading() {
        requireView().findViewById<View>(ViewIds.loading_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.no_internet_connection).visibility = View.GONE
        requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_refresh).isEnabled = false
    }

    /**
     * Fades the overlay out over 420 ms and only then sets it GONE, so isShowingContent stays
     * false until the fade ends.
     */
    override fun hideLoading() {
        requireView().findViewById<View>(ViewIds.loading_layout)
            .animate()
            .alpha(0f)
            .setDuration(420)
            .createEndListener {
                // The view can be destroyed during the fade, and requireView would throw then.
                // Alpha is reset to 1 so a later showLoading shows the overlay opaque.
                if(view != null) {
                    requireView().findViewById<View>(ViewIds.loading_layout).visibility = View.GONE
                    requireView().findViewById<View>(ViewIds.loading_layout).alpha = 1f
                }
            }

        requireView().findViewById<View>(ViewIds.no_internet_connection).visibility = View.GONE
        requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_refresh).isRefreshing = false
        requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_refresh).isEnabled = true
    }

    override fun loadUrl(url: String) {
        requireView().findViewById<ExpWebView>(ViewIds.webview).loadUrl(url)
    }

    /**
     * Refresh is disabled here too, so recovery goes through the retry button.
     */
    override fun showNoInternet() {
        requireView().findViewById<View>(ViewIds.no_internet_connection).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.loading_layout).visibility = View.GONE
        requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_refresh).isRefreshing = false
        requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_refresh).isEnabled = false
    }

    /**
     * Returns true only when both overlays are GONE and no refresh is running. Without a view
     * every check compares against null, so the result is false.
     */
    override fun isShowingContent(): Boolean {
        return view?.findViewById<View>(ViewIds.loading_layout)?.visibility == View.GONE &&
                view?.findViewById<View>(ViewIds.no_internet_connection)?.visibility == View.GONE &&
                false == view?.findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_refresh)?.isRefreshing
    }

    /**
     * Silently does nothing when the view is gone.
     */
    override fun evaluateScript(script: String) {
        Logger.verbose("Executing JS in WebView: $script")
        view?.findViewById<ExpWebView>(ViewIds.webview)?.evaluateJavascript(script) { s -> onJsResult(s) }
    }

    override fun showDebugSource(source: String) {
        requireView().findViewById<DebugRenderSourceView>(ViewIds.debug).setDebugIndicator(source)
    }

    override fun pauseWebView() {
        requireView().findViewById<ExpWebView>(ViewIds.webview).onPause()
    }

    override fun resumeWebView() {
        requireView().findViewById<ExpWebView>(ViewIds.webview).onResume()
    }

    override fun applyTheme(contentTheme: ContentTheme) {
        requireView().findViewById<View>(ViewIds.top_border).setBackgroundColor(contentTheme.borderColor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate with an inflater themed for this content.
        return ThemeManager.wrapInflater(context, inflater, label).inflate(
            se.brinevo.launcher.sport.R.layout.fragment_content,
            container,
            false
        )
    }

    /**
     * Releases the WebView and then detaches the presenter that was attached in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<ExpWebView>(ViewIds.webview).release()
        webPresenter.detach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.verbose("HIDDEN: $hidden ($this)")
        webPresenter.setHidden(hidden)
    }

    override fun onPause() {
        super.onPause()
        // Lets the next onResume tell the presenter that it follows a pause; the flag is cleared
        // once that resume has been reported.
        pausedInBackground = true
        webPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        webPresenter.onVisibilityChanged(pausedInBackground, this.isHidden)
        pausedInBackground = false
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webPresenter.attachView(this)

        requireView().findViewById<ExpWebView>(ViewIds.webview).setDownloadListener(downloadListener)
        // Page scripts reach the bridge through the global name expNative.
        requireView().findViewById<ExpWebView>(ViewIds.webview).addJavascriptInterface(expJsBridge, "expNative")
        requireView().findViewById<ExpWebView>(ViewIds.webview).setWebViewClient(webPresenter.webViewClient)
        requireView().findViewById<ExpWebView>(ViewIds.webview).setWebChromeClient(webPresenter.webChromeClient)
        requireView().findViewById<Button>(ViewIds.error_retry_button).setOnClickListener(::onRetryClicked)
        requireView().findViewById<Button>(ViewIds.error_open_in_browser_button).setOnClickListener(::onOpenInBrowserClicked)
        requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_refresh).setOnRefreshListener(::onSwipeRefresh)

        // Set before the load starts, so the bridge already holds the content URL when the page
        // first runs.
        expJsBridge.contentUrl = label

        webPresenter.loadUrl(label)
    }

    private fun onJsResult(s: String) {
        // The script result is ignored.
    }

    override fun setUserAgent(customUserAgent: String) {
        requireView().findViewById<ExpWebView>(ViewIds.webview).settings.userAgentString = customUserAgent
        Logger.verbose("user agent: $customUserAgent")
    }

    /**
     * Prints "null" when there is no "url" argument.
     */
    override fun toString(): String {
        return "#ContentFragment (${arguments?.getString("url")})"
    }

    private fun onRetryClicked(unused: View) {
        webPresenter.reload()
    }

    private fun onOpenInBrowserClicked(unused: View) {
        webPresenter.openInBrowser(label)
    }

    /**
     * Pull-to-refresh asks for a reload with fromCache = false. The retry button uses reload's
     * default.
     */
    private fun onSwipeRefresh() {
        webPresenter.reload(fromCache = false)
    }
}
