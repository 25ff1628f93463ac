/*
 * Builds the two browser URLs, a logout URL under authenticate/logout and an authorize URL
 * carrying authorization-code parameters. The configured base URL is concatenated directly, so it
 * must end with a slash.
 */
package app.bip

import android.net.Uri
import se.brinevo.api.bip.models.ClientCredentials
import se.brinevo.api.config.model.ExpConfig

class BipUriBuilder(
        expConfig: ExpConfig,
        private val redirectUrlProvider: BipCredentialsSource
): app.bip.BipUrlProvider {
    /**
     * Rebuilt on every read; its redirect_uri is the logout callback from clientId.
     */
    override val loginUrl: Uri
        get() = Uri.parse("${baseUrl}authenticate/logout")
                .buildUpon()
                .appendQueryParameter(QUERY_PARAMETER_REDIRECT_URI, redirectUrlProvider.clientId)
                .build()

    /**
     * Declared after loginUrl, but loginUrl has no backing field and only reads this when
     * accessed.
     */
    private val baseUrl = expConfig.endpoints.bipUrl

    /**
     * For example, with register true this gives
     * base/authorize?response_type=code&client_id=<id>&redirect_uri=<login
     * callback>&scope=openid&register=1.
     */
    override fun getTokenUrl(clientCredentials: ClientCredentials, register: Boolean): Uri {
        return Uri.parse("${baseUrl}authorize").buildUpon()
                .appendQueryParameter(QUERY_PARAMETER_RESPONSE_TYPE, "code")
                .appendQueryParameter(QUERY_PARAMETER_CLIENT_ID, clientCredentials.clientId)
                .appendQueryParameter(QUERY_PARAMETER_REDIRECT_URI, redirectUrlProvider.clientSecret)
                .appendQueryParameter(QUERY_PARAMETER_SCOPE, DEFAULT_SCOPE)
                .apply {
                    // When register is false the parameter is left out entirely rather than sent
                    // as 0.
                    if (register) {
                        appendQueryParameter(QUERY_PARAMETER_REGISTER, "1")
                    }
                }
                .build()
    }

    companion object {
        private const val QUERY_PARAMETER_RESPONSE_TYPE = "response_type"
        private const val QUERY_PARAMETER_CLIENT_ID = "client_id"
        private const val QUERY_PARAMETER_REDIRECT_URI = "redirect_uri"
        private const val QUERY_PARAMETER_SCOPE = "scope"
        private const val QUERY_PARAMETER_REGISTER = "register"
        private const val DEFAULT_SCOPE = "openid"
    }
}
