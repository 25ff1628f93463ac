/*
 * Runs the browser-based login. observeUri and observeLogout fetch dynamic client credentials,
 * keep them as the pending authorization state and emit the authorize URL, which differs only in
 * the register flag. handleLoginResponse then takes the callback URL and exchanges its code for
 * tokens with those credentials. It saves the session, loads entitlements and notifies the
 * registered presenters. refreshSession replaces only the stored tokens, and finishLogout wipes
 * entitlements and the session before notifying. The pending state and the disposable set are
 * shared, so starting an authorization, refreshing or handling a response cancels any code
 * exchange still in flight.
 */
package app.bip

import android.net.Uri
import app.entitlement.EntitlementProvider
import app.entitlement.Presenter
import logging.Logger
import app.overlay.CrashReporter
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import se.brinevo.api.bip.models.ClientCredentials
import se.brinevo.api.bip.models.Tokens
import se.brinevo.lib.account.bip.BipSession

class BipLoginController(
        private val api: BipAuthApi,
        private val loginSessionController: BipSessionStore2,
        private val bipBrowserUriCreator: BipUrlProvider,
        private val entitlementProvider: EntitlementProvider,
        private val redirectUrlProvider: BipCredentialsSource
) : BipNavigator {

    private val listeners: MutableSet<Presenter> = mutableSetOf()
    /**
     * Non-null only between credentials arriving and tokens being saved; while null,
     * handleLoginResponse rejects callbacks.
     */
    private var authorizationState: AuthorizationState? = null
    private val disposables = CompositeDisposable()

    private fun exchangeCode(code: String): Single<Tokens> {
        // Precondition: a started authorization must have emitted its credentials, or this throws.
        val state = authorizationState ?: throw IllegalStateException()
        // Sends the same login callback URL that getTokenUrl put in redirect_uri, so the two
        // requests match.
        return api.requestTokens(code, state.credentials, redirectUrlProvider.clientSecret)
    }

    private fun extractCode(url: String): String? {
        val uri = Uri.parse(url)
        // Null when the URL has no code parameter, which makes handleLoginResponse return false
        // without starting an exchange.
        return uri?.getQueryParameter(QUERY_PARAMETER_CODE)
    }

    private fun startAuthorization(register: Boolean): Single<Uri> {
        if (disposables.size() > 0) {
            disposables.clear() // Remove any current pending request
        }
        // The state is stored as a side effect of the map, so nothing is remembered until the
        // returned Single is subscribed; each new call replaces the previous pending state.
        return api.fetchClientCredentials().map {
            AuthorizationState(it).apply {
                authorizationState = this
            }
        }.map { state ->
            bipBrowserUriCreator.getTokenUrl(state.credentials, register)
        }
    }

    override fun refreshSession(): Completable {
        Logger.debug("refreshSession")
        // With no stored session there is nothing to refresh, so it completes at once.
        val bipSessionState = loginSessionController.session ?: return Completable.complete()
        disposables.clear()

        // The saved copy keeps the session's client credentials and swaps in only the new tokens.
        return api.refreshTokens(bipSessionState)
                .doOnSuccess { tokens -> loginSessionController.saveSession(bipSessionState.copy(tokens = tokens)) }
                .ignoreElement()
    }

    override fun removeSessionListener(listener: Presenter) {
        Logger.debug("removeSessionListener")
        listeners.remove(listener)
    }

    override fun handleLoginResponse(url: String): Boolean {
        Logger.debug("handleLoginResponse $url")
        return if (authorizationState != null) {
            disposables.clear()
            // Clearing happens before this lookup, so a URL without a code still cancels a pending
            // exchange.
            extractCode(url)?.let { code ->
                disposables.add(exchangeCode(code).map { tokens ->
                    val credentials = authorizationState!!.credentials
                    loginSessionController.saveSession(BipSession(credentials, tokens))
                    authorizationState = null
                    Unit
                }.flatMap { entitlementProvider.loadEntitlements() }
                        .ignoreElement()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete { listeners.forEach { it.onSessionChanged() } }
                        .subscribe({}, { CrashReporter.report(it) })
                )
                // True means an exchange was started, not that it succeeded.
                true
            } ?: false
        } else {
            Logger.warn("Login response without request")
            false
        }
    }

    override fun getRedirectUri() = bipBrowserUriCreator.loginUrl

    override fun isLoggedIn() = loginSessionController.isLoggedIn
    override fun observeUri() = startAuthorization(false)
    override fun observeLogout() = startAuthorization(true)

    override fun finishLogout() {
        Logger.debug("finishLogout")
        // Entitlements and the session are cleared before listeners hear onSessionCleared, so they
        // see the logged-out state.
        entitlementProvider.clearEntitlement2()
        loginSessionController.clearSession()
        listeners.forEach { it.onSessionCleared() }
    }

    override fun addSessionListener(listener: Presenter) {
        Logger.debug("addSessionListener")
        listeners.add(listener)
    }

    private data class AuthorizationState(
            val credentials: ClientCredentials
    )

    companion object {
        private const val QUERY_PARAMETER_CODE = "code"
    }
}
