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
}
