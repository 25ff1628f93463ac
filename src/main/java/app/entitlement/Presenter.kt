package app.entitlement

/**
 * Listens to the login session: told after a login has been saved and after a logout.
 */
interface Presenter {
    fun onSessionChanged()
    fun onSessionCleared()
}
