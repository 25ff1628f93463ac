/*
 * Keeps the user's entitlement state in SharedPreferences: an account source string under
 * "entitlement" and a subscriber flag under "entitlement_is_subscriber". Both load methods fetch
 * from ContentApi with the current access token and write the result through saveEntitlements. On
 * failure, loadEntitlements wipes both keys, while fetchAndSaveEntitlements only returns false.
 * getUserId works apart from the stored keys and reads the signed-in user's id token instead.
 */
package app.entitlement

import android.content.SharedPreferences
import android.util.Base64
import app.article.ContentApi
import app.bip.BipSessionStore2
import java.nio.charset.Charset
import org.json.JSONObject
import se.brinevo.api.gyarados.model.order.EntitlementsResponse
import io.reactivex.Single

class EntitlementRepository(
    private val loginSessionController: BipSessionStore2,
    private val api: ContentApi,
    private val prefs: SharedPreferences
) : EntitlementProvider {

    override fun loadEntitlements(): Single<EntitlementsResponse> {
        // The token is read when loadEntitlements is called, not when the returned Single is
        // subscribed, so a token that changes in between is not used.
        val accessToken = loginSessionController.accessToken
        return api.getEntitlements(accessToken)
            .doOnSuccess { entitlementsResponse: EntitlementsResponse ->
                saveEntitlements(entitlementsResponse)
            }
            .doOnError {
                // Clearing here drops stale values, and the error still reaches the subscriber
                // because doOnError does not consume it.
                clearEntitlement2()
            }
    }

    private fun saveAccountSource(entitlementsResponse: EntitlementsResponse) {
        // A missing tracking chain stores an empty string, which getEntitlement cannot tell apart
        // from a key that was never saved.
        prefs.edit().putString("entitlement",
            entitlementsResponse.trackingInfo?.googleAnalytics?.accountSource ?: ""
        ).apply()
    }

    private fun saveSubscriberFlag(entitlementsResponse: EntitlementsResponse) {
        prefs.edit().putBoolean("entitlement_is_subscriber", entitlementsResponse.isSubscriber).apply()
    }

    override fun getUserId(): String {
        val jwtToken: String? = this.loginSessionController.session?.tokens?.idToken
        var tokenPayload: String? = null
        // The "sub" claim is read from the JWT body, the second dot-separated part.
        jwtToken?.let {
            val jwtParts = jwtToken.split(".")
            tokenPayload = jwtParts[1]
        }
        return if (tokenPayload == null) {
            ""
        } else {
            // Flag 8 is Base64.URL_SAFE, which matches the base64url encoding that JWT parts use.
            JSONObject(String(Base64.decode(tokenPayload!!, 8), Charset.forName("utf-8"))).get("sub") as String
        }
    }

    override fun getEntitlement(): String {
        return prefs.getString("entitlement", "") ?: ""
    }

    override fun clearEntitlement2() {
        prefs.edit().remove("entitlement").apply()
        prefs.edit().remove("entitlement_is_subscriber").apply()
    }

    override fun isSubscriber(): Boolean {
        return prefs.getBoolean("entitlement_is_subscriber", false)
    }

    override suspend fun fetchAndSaveEntitlements(): Boolean = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        api.getEntitlements(loginSessionController.accessToken)
            .map { response: EntitlementsResponse ->
                saveEntitlements(response)
                true
            }
            .onErrorReturn { false }
            .blockingGet()
    }

    override fun saveEntitlements(entitlement: EntitlementsResponse) {
        saveAccountSource(entitlement)
        saveSubscriberFlag(entitlement)
    }
}
