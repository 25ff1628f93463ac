/*
 * Gives the BIP login URL and a token URL built from client credentials, with or without PKCE.
 */
package app.bip

import android.net.Uri
import se.brinevo.api.bip.models.ClientCredentials

interface BipUrlProvider {
  fun getTokenUrl(credentials: ClientCredentials, usePkce: Boolean): Uri
  val loginUrl: Uri
}
