/*
 * Picks the API key from the configured environment name; any name other than Lab or Latest gets
 * the default key.
 */
package app.bip

import se.brinevo.api.config.model.ExpConfig

class DcrClientIdProvider(private val config: ExpConfig): ApiKeySource {
    override val apiKey: String get() = when(config.environment) {
            "Lab" -> "test"
            "Latest" -> "YOUR_LATEST_BIP_DYNAMIC_TOKEN"
            else -> "YOUR_BIP_DYNAMIC_TOKEN"
    }
}
