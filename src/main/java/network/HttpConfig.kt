package network

import android.content.Context
import android.webkit.WebSettings

/** HTTP settings of the app's own requests: the user agent sent with each stream request. */
class HttpConfig(private val context: Context) {
    /** The web view's user agent followed by the app's own part, as AppModule.provideUserAgent builds it. */
    fun userAgent(): String {
        val appName = "example.news.launcher.sport"
        val appVersion = 164
        return WebSettings.getDefaultUserAgent(context) +
            "; Hybriddevice=Android, Hybridapp=$appName, Hybridappversion=$appVersion"
    }
}
