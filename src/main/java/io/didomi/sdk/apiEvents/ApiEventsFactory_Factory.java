/*
 * Builds ApiEventsFactory instances through Dagger. The six providers given at construction are
 * stored, and each get() call takes one value from every provider and passes them, in a fixed
 * order, to the ApiEventsFactory constructor through newInstance. The static create method only
 * wraps the constructor. newInstance lets a caller that already holds the six dependencies skip
 * the providers.
 */
package io.didomi.sdk.apiEvents;

import app.config3.ConfigurationRepository;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.ContextHelper;

import country.CountryHelper;

import javax.inject.Provider;

import dagger.internal.Factory;

import user.ApiService;
import user.UserRepository;

public final class ApiEventsFactory_Factory implements Factory<ApiEventsFactory> {
    private final Provider<ConfigurationRepository> configurationRepositoryProvider;
    private final Provider<ConsentRepository> consentRepositoryProvider;
    /**
     * Despite its name, this provider supplies the ApiService that newInstance passes as the third
     * constructor argument.
     */
    private final Provider<ApiService> organizationUserRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<ContextHelper> contextHelperProvider;
    private final Provider<CountryHelper> countryHelperProvider;

    public ApiEventsFactory_Factory(Provider<ConfigurationRepository> configurationRepositoryProvider, Provider<ConsentRepository> consentRepositoryProvider, Provider<ApiService> organizationUserRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ContextHelper> contextHelperProvider, Provider<CountryHelper> countryHelperProvider) {
        this.configurationRepositoryProvider = configurationRepositoryProvider;
        this.consentRepositoryProvider = consentRepositoryProvider;
        this.organizationUserRepositoryProvider = organizationUserRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.contextHelperProvider = contextHelperProvider;
        this.countryHelperProvider = countryHelperProvider;
    }

    public static ApiEventsFactory_Factory create(Provider<ConfigurationRepository> configurationRepositoryProvider, Provider<ConsentRepository> consentRepositoryProvider, Provider<ApiService> organizationUserRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ContextHelper> contextHelperProvider, Provider<CountryHelper> countryHelperProvider) {
        return new ApiEventsFactory_Factory(configurationRepositoryProvider, consentRepositoryProvider, organizationUserRepositoryProvider, userRepositoryProvider, contextHelperProvider, countryHelperProvider);
    }

    /**
     * Arguments go to the ApiEventsFactory constructor in the order they arrive here, so this
     * parameter order must stay aligned with that constructor.
     */
    public static ApiEventsFactory newInstance(ConfigurationRepository configurationRepository, ConsentRepository consentRepository, ApiService apiService, UserRepository userRepository, ContextHelper contextHelper, CountryHelper countryHelper) {
        return new ApiEventsFactory(configurationRepository, consentRepository, apiService, userRepository, contextHelper, countryHelper);
    }

    @Override
    public ApiEventsFactory get() {
        // Every provider is queried on each call. Whether the dependencies are shared or fresh
        // therefore depends on how each Provider was bound, not on this factory.
        return newInstance(this.configurationRepositoryProvider.get(), this.consentRepositoryProvider.get(), this.organizationUserRepositoryProvider.get(), this.userRepositoryProvider.get(), this.contextHelperProvider.get(), this.countryHelperProvider.get());
    }
}
