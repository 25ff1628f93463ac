package app.navigation

import android.content.Intent
import io.reactivex.Single
import se.brinevo.lib.navigation.NavigationRequest

/**
 * Tells the kinds of intent the app is started with apart, and turns each into its request.
 */
interface IntentHandler {
    fun isFirebasePush(intent: Intent): Boolean
    fun isLoginCallback(intent: Intent): Boolean
    fun createLoginCallbackAction(intent: Intent): NavigationRequest.ActionRequest
    fun isBrowsableIntent(intent: Intent): Boolean
    fun resolveDataStringIntent(intent: Intent): Single<NavigationRequest>
    fun isAdUrlIntent(intent: Intent): Boolean
    fun resolveLinkIntent(intent: Intent): Single<NavigationRequest.LinkRequest>
    fun createLogoutAction(): NavigationRequest.ActionRequest
    fun resolveDeepLinkIntent(intent: Intent): Single<NavigationRequest>
    fun isOwnSchemeIntent(intent: Intent): Boolean

    // The names that the main presenter calls: login callback, logout callback, own-scheme link,
    // push, web link.
    fun isNavigationIntent(intent: Intent) = isLoginCallback(intent)
    fun navigationRequestOf(intent: Intent) = createLoginCallbackAction(intent)
    fun isHomeIntent(intent: Intent) = isAdUrlIntent(intent)
    fun homeRequest() = createLogoutAction()
    fun isRouteIntent(intent: Intent) = isOwnSchemeIntent(intent)
    fun routeLinkOf(intent: Intent) = resolveDeepLinkIntent(intent)
    fun isLinkIntent(intent: Intent) = isFirebasePush(intent)
    fun linkRequestOf(intent: Intent) = resolveLinkIntent(intent)
    fun isAppLinkIntent(intent: Intent) = isBrowsableIntent(intent)
    fun appLinkOf(intent: Intent) = resolveDataStringIntent(intent)
}
