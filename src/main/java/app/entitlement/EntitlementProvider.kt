package app.entitlement

import io.reactivex.Single
import se.brinevo.api.gyarados.model.order.EntitlementsResponse

/**
 * The user's entitlements: fetched from the device API and kept on the device.
 */
interface EntitlementProvider {
    fun loadEntitlements(): Single<EntitlementsResponse>
    fun getUserId(): String
    fun getEntitlement(): String
    fun clearEntitlement2()
    fun isSubscriber(): Boolean
    suspend fun fetchAndSaveEntitlements(): Boolean
    fun saveEntitlements(entitlement: EntitlementsResponse)
}
