/*
 * Creates a SyncRepository only when sync is enabled in the app configuration, wiring it to the
 * x_2, the event bus, the ConsentRepository and the ApiService.
 */
package consent.di

import app.config3.ConfigurationRepository
import app.events.EventBus
import app.remote.ConsentRepository
import consent.organization.ApiService
import io.didomi.sdk.x_2
import sync.SyncRepository

open class SyncRepositoryFactory {
    open fun createSyncRepository(
        configurationRepository: ConfigurationRepository,
        httpRequestHelper: ConsentRepository,
        consentRepository: x_2,
        eventsRepository: EventBus,
        organizationUserRepository: ApiService
    ): SyncRepository? {
        // The configuration is only read here and not kept in the repository.
        return if (configurationRepository.appConfiguration.sync.enabled) {
            SyncRepository(
                consentRepository = consentRepository,
                eventsRepository = eventsRepository,
                httpRequestHelper = httpRequestHelper,
                organizationUserRepository = organizationUserRepository
            )
        } else {
            // Null means sync is switched off, so callers must handle a missing repository.
            null
        }
    }
}
