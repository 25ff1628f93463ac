package app.navigation

import ads.DfpAd
import app.extensions.UrlResolver

/**
 * Routes navigation requests and performs them; also handles back and the fullscreen ad.
 */
interface Dispatcher : UrlResolver {
    fun dispatch(request: Action)

    /**
     * Returns true when the back press was handled.
     */
    fun goBack(): Boolean

    fun showAd(ad: DfpAd)

    /**
     * Drops a pending login request.
     */
    fun cancel()
}
