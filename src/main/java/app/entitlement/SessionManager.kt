package app.entitlement

import io.reactivex.Completable

/**
 * The login session: its state, its refresh, the login callback, the logout and the listeners.
 */
interface SessionManager {
    fun addSessionListener(listener: Presenter)
    fun removeSessionListener(listener: Presenter)
    fun isLoggedIn(): Boolean
    fun refreshSession(): Completable

    /**
     * Returns true when the URL carries a login code for a login that was started here.
     */
    fun handleLoginResponse(url: String): Boolean
    fun finishLogout()

    // The names that the view models call.
    fun addListener(listener: Presenter) = addSessionListener(listener)
    fun removeListener(listener: Presenter) = removeSessionListener(listener)
    fun register(listener: Presenter) = addSessionListener(listener)
    fun unregister(listener: Presenter) = removeSessionListener(listener)
    fun addRefreshable(listener: Presenter) = addSessionListener(listener)
    fun removeRefreshable(listener: Presenter) = removeSessionListener(listener)
}
