/*
 * Builds an ApiEventsRepository from the collaborators passed to each call, and hands out the
 * ApiService given at construction unchanged.
 */
package consent.di

import app.remote.ConsentRepository
import consent.organization.ApiService
import io.didomi.sdk.a0_2
import io.didomi.sdk.apiEvents.ApiEventsFactory
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.m0_2
import io.didomi.sdk.remote.ConnectivityHelper

open class ApiEventsModule(
    private val organizationUserRepository: ApiService
) {
    open fun createApiEventsRepository(
        apiEventsFactory: ApiEventsFactory,
        connectivityHelper: ConnectivityHelper,
        contextHelper: a0_2,
        didomiExecutor: m0_2,
        httpRequestHelper: ConsentRepository
    ): ApiEventsRepository {
        return ApiEventsRepository(
            apiEventsFactory = apiEventsFactory,
            connectivityHelper = connectivityHelper,
            contextHelper = contextHelper,
            didomiExecutor = didomiExecutor,
            httpRequestHelper = httpRequestHelper
        ).apply {
            // Inside apply, the new repository is passed to connectivityHelper.a before it is
            // returned, so every caller gets it after that call has run.
            connectivityHelper.a(this)
        }
    }

    open fun getOrganizationUserRepository(): ApiService {
        return organizationUserRepository
    }
}
