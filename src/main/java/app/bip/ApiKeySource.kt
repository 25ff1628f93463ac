/*
 * Exposes one read-only API key string for implementations to supply.
 */
package app.bip

interface ApiKeySource {
  val apiKey: String
}
