package player

import android.webkit.WebView
import java.util.WeakHashMap

/**
 * The one player that the app's web views attach to when they are built; it holds them weakly, so
 * an attached view can still be collected.
 */
class ExoVideoPlayer private constructor() {
    private val webViews = WeakHashMap<WebView, Boolean>()

    fun attach(webView: WebView) {
        webViews[webView] = true
    }

    companion object {
        private val instance = ExoVideoPlayer()

        fun instance(): ExoVideoPlayer? = instance
    }
}
