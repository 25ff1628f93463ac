/*
 * Keeps the current session in memory, loaded once from the cache store at construction, and
 * writes every save or clear through to that store; it also supplies the access token for device
 * API calls.
 */
package app.bip

import app.storage.CacheStore
import se.brinevo.api.gyarados.DeviceApiAccessTokenProvider
import se.brinevo.lib.account.bip.BipSession

class BipSessionStore(persistentStorage: CacheStore<BipSession>) : BipSessionStore2, DeviceApiAccessTokenProvider {

    private val storage = persistentStorage
    override var session: BipSession? = storage.load()

    override fun saveSession(bipSession: BipSession) {
        session = bipSession
        storage.store(bipSession)
    }

    override val accessToken: String? get() = session?.tokens?.accessToken
    override val isLoggedIn get() = session != null

    override fun clearSession() {
        session = null
        storage.clear()
    }
}
