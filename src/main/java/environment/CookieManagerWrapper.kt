package environment

import android.webkit.CookieManager
import app.config2.Versioned

/**
 * The segment version that the web pages keep in a cookie, read from and written to the WebView cookie store.
 */
class CookieManagerWrapper(private val cookieManager: CookieManager) : Versioned {

    override fun setVersion(version: Int) {
        cookieManager.setCookie(COOKIE_URL, "$COOKIE_NAME=$version")
    }

    /** 0 while no version has been stored. */
    override fun getVersion(): Int {
        val cookies = cookieManager.getCookie(COOKIE_URL) ?: return 0
        return cookies.split(";")
            .map { it.trim() }
            .firstOrNull { it.startsWith("$COOKIE_NAME=") }
            ?.substringAfter("=")
            ?.toIntOrNull() ?: 0
    }

    private companion object {
        const val COOKIE_URL = "https://www.news.example"
        const val COOKIE_NAME = "extblt"
    }
}
