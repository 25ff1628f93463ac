/*
 * Hosts app-supplied HTML in a WebView and hands every link navigation to a callback instead of
 * loading it itself. The view keeps paused, loaded and fullscreen flags that its owner reads
 * through ManagedWebView. The init block registers with the ConnectivityMonitor so that dark-mode
 * changes re-run the force-dark setting. Attaching the view to a window resumes it and detaching
 * pauses it, except while fullscreen. The nested FullscreenChromeClient moves the page's custom
 * view into a full-size frame in the activity's main container and hides the toolbar, bottom bar
 * and system bars. It restores all of these on hide and flips the web view's fullscreen flag each
 * way.
 */
package app.navigation2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import ids.ViewIds
import app.overlay.setGone
import app.overlay.setVisible
import player.ExoVideoPlayer
import app.util.ConnectivityMonitor
import se.brinevo.lib.MainActivity
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.ui.bottomBar.AndroidBottomNavView

class ConfigurableWebView(
    newRequestListener: (NavigationRequest.UrlRequest) -> Unit,
    context: Context,
    userAgent: String,
    private val deviceInfo: ConnectivityMonitor
) : WebView(context), ManagedWebView, ConnectivityMonitor.ConnectivityListener {
    /**
     * Set by setListener, which WebViewManager.load calls with itself. destroy calls release on it
     * so the owner can drop this view.
     */
    private var listener: ManagedWebView.WebViewListener? = null
    /**
     * Starts true, so the first onAttachedToWindow calls resume.
     */
    private var paused = true
    /**
     * Set by loadHtml. WebViewManager.load reads it and skips a second load.
     */
    private var loaded = false
    /**
     * True while FullscreenChromeClient shows a custom view. It stops onDetachedFromWindow from
     * pausing the view.
     */
    private var fullscreen = false


    init {
        deviceInfo.addListener(this)
        ExoVideoPlayer.instance()?.attach(this)
        // In layout-editor previews, settings, the force-dark setting and the URL client are all
        // skipped.
        if (!isInEditMode) {
            with (settings) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(this@ConfigurableWebView, true)
                useWideViewPort = true
                javaScriptEnabled = true
                setSupportZoom(false)
                builtInZoomControls = false
                cacheMode = WebSettings.LOAD_DEFAULT
                displayZoomControls = false
                setUserAgentString(userAgent)
                domStorageEnabled = true
                // Lets page media start playing without a tap.
                mediaPlaybackRequiresUserGesture = false
            }
            scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            setLayerType(View.LAYER_TYPE_NONE, null)
            applyForceDark()

            // Every link the page follows goes to newRequestListener rather than loading in this
            // view.
            webViewClient = UrlInterceptClient(newRequestListener)
        }
    }

    /**
     * Does nothing on WebView builds that lack FORCE_DARK. Otherwise it follows
     * deviceInfo.isDarkMode at the time of the call.
     */
    private fun applyForceDark() {
        when {
            WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) -> {
                WebSettingsCompat.setForceDark(settings, if (deviceInfo.isDarkMode) {
                    WebSettingsCompat.FORCE_DARK_ON
                } else {
                    WebSettingsCompat.FORCE_DARK_OFF
                })
            }
        }
    }

    /**
     * ConnectivityMonitor callback, registered in init. It re-reads the dark-mode state.
     */
    override fun onChanged() {
        applyForceDark()
    }

    /**
     * First drops the chrome client, unregisters from deviceInfo and lets the listener release
     * this view. It then leaves its parent and children, and only then runs the platform destroy.
     */
    override fun destroy() {
        // Logs only when the sink has at least one entry.
        if (logging.Logger.sink.count() > 0) {
            logging.Logger.sink.log(null, "destroy")
        }
        webChromeClient = null
        deviceInfo.removeListener(this)
        listener?.release(this)
        val viewGroup = parent as? ViewGroup
        viewGroup?.removeView(this)
        removeAllViews()
        super.destroy()
    }

    override fun isLoaded() = loaded
    override fun isPaused() = paused
    override fun isFullscreen() = fullscreen
    override fun clearListener() {
        listener = null
    }

    override fun resetChromeClient() {
        webChromeClient = null
    }

    override fun loadHtml(url: String, html: String) {
        if (logging.Logger.sink.count() > 0) {
            logging.Logger.sink.log(null, "Loading: $url")
        }
        // url is used as both the base URL and the history URL. loaded becomes true as soon as the
        // call is issued.
        loadDataWithBaseURL(url, html, "text/html", "UTF-8", url)
        loaded = true
    }

    override fun setListener(listener: ManagedWebView.WebViewListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view that is already running is resumed again only if it is fullscreen.
        if (paused || fullscreen) {
            resume()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A fullscreen view is not paused, so the page keeps running while its custom view sits in
        // the activity's container.
        if (!paused && !fullscreen) {
            pause()
        }
    }

    override fun pause() {
        // pause and resume keep the paused flag in step with the WebView's onPause and onResume.
        paused = true
        onPause()
    }

    override fun resume() {
        paused = false
        onResume()
    }

    fun setFullscreen(flag: Boolean) {
        fullscreen = flag
    }

    /**
     * Accepts only FullscreenChromeClient, the client type WebViewManager attaches.
     */
    override fun setWebChromeClient(client: ConfigurableWebView.FullscreenChromeClient) {
        super.setWebChromeClient(client)
    }



    class UrlInterceptClient(private val listener: (NavigationRequest.UrlRequest) -> Unit) :
        WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The view's current URL goes along as the referring page. Returning true stops the
            // WebView from navigating on its own.
            listener(NavigationRequest.UrlRequest(url, view.url))
            return true // always intercept and fire event
        }
    }

    class FullscreenChromeClient(
        private val activity: MainActivity,
        private val webView:ConfigurableWebView,
        private val deviceInfo: ConnectivityMonitor
    ) :
        WebChromeClient() {
        /**
         * May be null if the activity lacks this id. Adding and removing views on it are then
         * skipped.
         */
        private val container = activity.findViewById<CoordinatorLayout>(ViewIds.main_container)
        private val customViewContainer = FrameLayout(activity)
        private var customViewCallback: CustomViewCallback? = null
        private var customView: View? = null
        /**
         * Orientation recorded when the custom view was shown. onHideCustomView compares against
         * it.
         */
        private var lastOrientation: Int? = null
        override fun onHideCustomView() {
            super.onHideCustomView()
            // If no custom view is shown, hiding only runs the super call.
            if (customView == null) {
                return
            } else {
                val toolBar = activity.findViewById<View>(ViewIds.toolbar_include)
                toolBar.setVisible()
                activity.findViewById<AndroidBottomNavView>(ViewIds.main_bottom_bar).show()
                val window = activity.window.decorView
                // In light mode, the light status-bar and navigation-bar flags are restored along
                // with LAYOUT_STABLE. In dark mode only LAYOUT_STABLE is set.
                if (deviceInfo.isDarkMode) {
                    window.systemUiVisibility = ( View.SYSTEM_UI_FLAG_LAYOUT_STABLE )
                } else { window.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR }
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                container?.removeView(customViewContainer)
                customViewContainer.removeView(customView)
                customViewCallback?.onCustomViewHidden()
                customView = null
                activity.customViewCallback = null
                webView.setFullscreen(false)
                // If the device rotated while the custom view was shown, the activity is
                // recreated. For example, shown at ORIENTATION_PORTRAIT (1) and hidden at
                // ORIENTATION_LANDSCAPE (2) gives a recreate.
                if (lastOrientation == null || lastOrientation != activity.resources.configuration.orientation) {
                    activity.recreateActivity()
                }

                lastOrientation = activity.resources.configuration.orientation
            }
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // Only one custom view is allowed at a time. A second one is declined at once by
            // signalling that it is hidden.
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }else {
                lastOrientation = activity.resources.configuration.orientation
                customView = view
                val toolBar = activity.findViewById<View>(ViewIds.toolbar_include)
                toolBar.setGone()
                activity.findViewById<AndroidBottomNavView>(ViewIds.main_bottom_bar).hide()
                val window = activity.window.decorView
                window.systemUiVisibility = (
                        // Hide the nav bar and status bar
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                // Keep the app content behind the bars even if user swipes them up
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        )

                activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                customViewContainer.layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Clickable, so touches on the full-screen frame do not fall through to views
                // beneath it.
                customViewContainer.isClickable = true;
                container?.addView(customViewContainer)
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                view?.layoutParams = params
                customViewContainer.addView(view)
                customViewCallback = callback

                // The activity holds this client until onHideCustomView clears the reference.
                activity.customViewCallback = this
                // Marks the web view fullscreen so that reset and onDetachedFromWindow leave it
                // running.
                webView.setFullscreen(true)
            }

        }
    }
}
