package app.web

import android.webkit.CookieManager

/**
 * Sets the cookies that the web pages read, in the WebView cookie store.
 */
class TimeProvider(private val cookieManager: CookieManager = CookieManager.getInstance()) {

    fun setCookie(url: String, value: String) {
        cookieManager.setCookie(url, value)
    }
}
