/*
 * Turns a WebView download request into a browser-link navigation, then leaves the current screen;
 * user agent, content disposition, MIME type and length go unused.
 */
package app.web

import android.webkit.DownloadListener
import app.navigation.Dispatcher
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.navigation.NavigationRequest

/**
 * A [DownloadListener] that dispatches the download URL as a browser link and then navigates back.
 */
class DownloadStarter(private val dispatcher: Dispatcher) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        dispatcher.dispatch(
            NavigationRequest.LinkRequest(
                StandardLink(
                    Link.Type.BROWSER,
                    url
                )
            )
        )
        // Called after the link dispatch, so going back happens only once the browser request is
        // issued.
        dispatcher.goBack()
    }
}
