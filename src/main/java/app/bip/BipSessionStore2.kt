/*
 * Holds the BIP session, with save, clear, login state and access token.
 */
package app.bip

import se.brinevo.lib.account.bip.BipSession

interface BipSessionStore2 {
  var session: BipSession?
  fun saveSession(bipSession: BipSession)
  val isLoggedIn: Boolean
  fun clearSession()
  val accessToken: String?
}
