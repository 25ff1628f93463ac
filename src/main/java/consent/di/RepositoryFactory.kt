/*
 * Chooses the consent API from the configured consent versions, and creates a ConfigStore and a
 * q5_2 built from the configuration and languages helper.
 */
package consent.di

import app.config3.ConfigurationRepository
import app.consent3.ConsentConfig
import app.consent3.TcfV1Api
import app.consent3.TcfV2Api
import app.consent3.TcfV2DisabledApi
import consent.resources.LanguagesHelper
import consent.store.ConfigStore
import consent.util.CollectionUtils
import io.didomi.sdk.q5_2

open class RepositoryFactory {
    open fun createTcfRepository(
        configuration: ConfigurationRepository
    ): ConsentConfig {
        // If CollectionUtils finds no versions, the disabled API is used; if they contain 2,
        // TcfV2Api; otherwise TcfV1Api, so [1, 2] gives TcfV2Api and [1] gives TcfV1Api.
        return if (!CollectionUtils.isNotEmpty(configuration.appConfiguration.app.consent.versions)) {
            TcfV2DisabledApi()
        } else if (CollectionUtils.contains(configuration.appConfiguration.app.consent.versions, 2)) {
            TcfV2Api()
        } else {
            TcfV1Api()
        }
    }

    open fun createConsentStatusHelper(): ConfigStore {
        return ConfigStore()
    }

    open fun createVendorRepository(
        configuration: ConfigurationRepository,
        languagesHelper: LanguagesHelper,
    ): q5_2 {
        return q5_2(
            configuration,
            languagesHelper,
        )
    }
}
