/*
 * Caches one ManagedWebView per identifier, created on first request by the createWebView factory,
 * which defaults to ConfigurableWebView. It records in states whether each identifier has loaded
 * content. obtain also binds a fresh fullscreen chrome client to the requesting fragment's
 * activity. load wraps the HTML in the template once per view and registers this manager as the
 * view's listener, so destroying the view calls release. reset pauses running views and remembers
 * them, flushPending resumes exactly those, and clear destroys every cached view.
 */
package app.navigation2

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.ConnectivityMonitor
import consent.CmpView
import se.brinevo.lib.MainActivity
import se.brinevo.lib.navigation.NavigationRequest
import logging.Logger

class WebViewManager (
    context: Context,
    private val template: String,
    userAgent: String,
    private val cmpManager: CmpView,
    private val deviceInfo: ConnectivityMonitor,
    private val createWebView: ((NavigationRequest.UrlRequest) -> Unit) -> ManagedWebView = {
        ConfigurableWebView(it, context, userAgent, deviceInfo)
    }
): Navigator, ManagedWebView.WebViewListener {
    // Read-only map, replaced with a new copy on each addition.
    private var webViews = mapOf<String, ManagedWebView>()
    // Views paused by reset that are waiting for flushPending.
    private val pausedWebViews = mutableListOf<ManagedWebView>()

    // Identifier to loaded flag. It is false when the view is created and true after load is
    // called with that id.
    private var states = mutableMapOf<String, Boolean>()

    // Returns the live map. obtain replaces it, though, so a reference taken earlier misses
    // identifiers added later.
    override fun getStates(): MutableMap<String, Boolean> = states

    private fun attachChromeClient(webView: ManagedWebView, fragment: Fragment?) {
        // Only a MainActivity host gets a chrome client. Otherwise the view keeps whatever client
        // it already had.
        if (fragment?.activity is MainActivity) {
            webView.resetChromeClient()
            val activity = fragment.activity as MainActivity
            val chromeClient = ConfigurableWebView.FullscreenChromeClient(activity, webView as ConfigurableWebView, deviceInfo)
            webView.setWebChromeClient(chromeClient)
        }
    }

    override fun obtain(
        identifier: String,
        fragment: Fragment?,
        newRequestListener: (NavigationRequest.UrlRequest) -> Unit,
    ): ManagedWebView {

        // A cached view is reused, but it still gets a new chrome client bound to the current
        // fragment's activity.
        return webViews[identifier].let {
            if (it == null) {
                val webView = createWebView(newRequestListener)
                webViews = webViews + (identifier to webView)
                states = (states + (identifier to false)).toMutableMap()
                webView
            } else {
                it
            }
        }.also {
            attachChromeClient(it, fragment)
        }

    }

    // Called from ConfigurableWebView.destroy. The view stays in webViews.
    override fun release(webView: ManagedWebView) {
        webView.clearListener()
        pausedWebViews.remove(webView)
    }

    override fun load(webView: ManagedWebView, baseUrl: String, html: String, id: String?) {
        if (webView.isLoaded()) {
            return
        }
        // The HTML is substituted last, so placeholder text inside the page itself is left
        // untouched. userEmbedConsent becomes "true" or "false".
        val preprendedHtml =
            template.replace("{{userEmbedConsent}}", "${cmpManager.hasLocationPermission()}")
                .replace("{{tcStringFromAppSdk}}", cmpManager.getCountryCode())
                .replace("{{html}}", html)

        webView.loadHtml(baseUrl, preprendedHtml)
        webView.setListener(this@WebViewManager)
        id?.let {
            states[it] = true
        }
    }

    override fun clear() {
        // Each view is paused before destroy. webViews is then emptied, so the next obtain creates
        // fresh views.
        webViews.values.forEach {
            it.pause()
            it.destroy()
        }
        webViews = mapOf()
    }

    override fun reset() {
        if (Logger.sink.count() > 0) {
            Logger.sink.log(null, "Pause all webviews")
        }
        webViews.values.forEach {
            // Only running, loaded, non-fullscreen views are paused. For example, of three views
            // (paused, running and loaded, running and fullscreen), only the second is paused and
            // queued.
            if (!it.isPaused() && it.isLoaded() && !it.isFullscreen()) {
                it.pause()
                pausedWebViews.add(it)
            }
        }
    }

    override fun flushPending() {
        if (Logger.sink.count() > 0) {
            Logger.sink.log(null, "Resume all webviews")
        }
        // Resumes only the views reset paused, then empties the queue so a later flush does
        // nothing.
        pausedWebViews.forEach {
            it.resume()
        }
        pausedWebViews.clear()
    }
}
