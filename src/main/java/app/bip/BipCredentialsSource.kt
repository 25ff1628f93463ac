/*
 * Supplies the client id and secret for the BIP client.
 */
package app.bip

interface BipCredentialsSource {
  val clientId: String
  val clientSecret: String
}
