package app.pkg

import android.webkit.WebView
import java.util.WeakHashMap

/**
 * The one player registry that the app's configurable web views join when they are built; it
 * holds them weakly, so a registered view can still be collected.
 */
class ExoVideoPlayer private constructor() {
    private val webViews = WeakHashMap<WebView, Boolean>()

    fun register(webView: WebView) {
        webViews[webView] = true
    }

    companion object {
        private val current = ExoVideoPlayer()

        fun current(): ExoVideoPlayer? = current
    }
}
