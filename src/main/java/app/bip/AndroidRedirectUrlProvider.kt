/*
 * Builds the app's two OAuth callback URLs from the scheme and domain string resources: clientId
 * gives the logout callback and clientSecret gives the login callback.
 */
package app.bip

import android.content.Context
import se.brinevo.launcher.sport.R

class AndroidRedirectUrlProvider(context: Context) : BipCredentialsSource {

    private val redirectBase = context.getString(R.string.app_scheme) + "://" + context.getString(R.string.app_domain)

    override val clientId: String
        get() = "$redirectBase/_app_oauth_callback/logout"
    override val clientSecret: String
        get() = "$redirectBase/_app_oauth_callback/login"
}
