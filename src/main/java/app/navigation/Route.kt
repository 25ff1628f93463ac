/*
 * Models each outcome of resolving a navigation as a subclass of a sealed class, so a when over
 * Route can cover every case without an else branch. Each subclass is a data class that carries
 * only what its destination needs.
 */
package app.navigation

import android.os.Bundle
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.ExpFragment

/**
 * Defines the possible destinations a navigation can resolve to.
 */
sealed class Route {

    data class ContentRoute(
        val url: String,
        val view: Class<out ExpFragment?>
    ) : Route()

    /**
     * Each instance without args gets its own new empty Bundle, so no Bundle is shared.
     */
    data class NativeActionRoute(
        val action: NavigationEvent,
        val args: Bundle = Bundle()
    ) : Route()

    data class ExternalIntentRoute(
        val address: String
    ) : Route()

    data class ExternalWebRoute(
        val address: String
    ) : Route()

    data class EmailIntentRoute(
        val address: String
    ) : Route()

    data class BrowserWebRoute(
        val address: String
    ) : Route()

    data class EmptyRoute(
        val message: String
    ) : Route()

    data class ShareRoute(
        val request: NavigationRequest.ShareRequest
    ) : Route()

    data class VideoRoute(
        val address: String,
        val args: Bundle
    ) : Route()
}
