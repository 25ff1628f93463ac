/*
 * Provides the ApiService by calling getOrganizationUserRepository on ApiEventsModule, with no
 * other dependencies; Dagger's not-null check turns a null return into an exception.
 */
package consent.di;

import api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory<ApiService> {
    private final ApiEventsModule module;

    public ApiServiceFactory(ApiEventsModule module) {
        this.module = module;
    }

    public static ApiServiceFactory create(ApiEventsModule module) {
        return new ApiServiceFactory(module);
    }

    public static ApiService provide(ApiEventsModule module) {
        return Preconditions.checkNotNullFromProvides(module.getOrganizationUserRepository());
    }

    @Override // javax.inject.Provider
    public ApiService get() {
        // No instance is kept here, so every get() calls the module method again.
        return provide(this.module);
    }
}
