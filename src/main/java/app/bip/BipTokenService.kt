/*
 * Wraps the API service calls the login flow needs: registering a dynamic client, exchanging an
 * authorization code, and refreshing tokens.
 */
package app.bip

import io.reactivex.Single
import se.brinevo.api.bip.BipApiService
import se.brinevo.api.bip.models.ClientCredentials
import se.brinevo.api.bip.models.Tokens
import se.brinevo.lib.account.bip.BipSession

class BipTokenService(private val api: BipApiService,
                      bipDynamicTokens: ApiKeySource) : BipAuthApi {

    /** Used to query for the client credentials. */
    private val clientId = bipDynamicTokens.apiKey
    private val clientName = "YOUR_DCR_CLIENT_NAME"


    /**
     * Two chained requests: DCR tokens are fetched with the client name and API key, then their
     * access token authorizes client registration as a Bearer header, whose credentials are
     * emitted.
     */
    override fun fetchClientCredentials(): Single<ClientCredentials> =
         api.retrieveDcrTokens(clientName, clientId).flatMap { tokens ->
             api.registerClient("Bearer ${tokens.accessToken}")
         }

    override fun refreshTokens(bipSession: BipSession): Single<Tokens> = api.refreshCredentialTokens(
            bipSession.tokens.refreshToken ?: "",
            bipSession.dynamicClientCredentials.clientId,
            bipSession.dynamicClientCredentials.clientSecret)

    override fun requestTokens(code:String, clientCredentials: ClientCredentials, redirectUrl: String) =
        api.retrieveCredentialTokens(code, clientCredentials.clientId, clientCredentials.clientSecret, redirectUrl)
}
