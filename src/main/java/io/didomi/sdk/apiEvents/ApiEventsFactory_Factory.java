package io.didomi.sdk.apiEvents;

import app.config3.ConfigurationRepository;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.ContextHelper;

import country.CountryHelper;

import m9.a_2;

import s6.b_2;

import user.ApiService;
import user.UserRepository;

/**
 * Provider that builds a new ApiEventsFactory on every get(). Nothing is cached here, so each call
 * resolves all six dependency providers again.
 */
public final class ApiEventsFactory_Factory implements b_2<ApiEventsFactory> {
    private final a_2<ConfigurationRepository> configurationRepositoryProvider;
    private final a_2<ConsentRepository> consentRepositoryProvider;
    /**
     * Named for an organization user repository, but typed as ApiService. It fills the third
     * constructor argument of ApiEventsFactory.
     */
    private final a_2<ApiService> organizationUserRepositoryProvider;
    private final a_2<UserRepository> userRepositoryProvider;
    private final a_2<ContextHelper> contextHelperProvider;
    private final a_2<CountryHelper> countryHelperProvider;

    public ApiEventsFactory_Factory(a_2<ConfigurationRepository> configurationRepositoryProvider, a_2<ConsentRepository> consentRepositoryProvider, a_2<ApiService> organizationUserRepositoryProvider, a_2<UserRepository> userRepositoryProvider, a_2<ContextHelper> contextHelperProvider, a_2<CountryHelper> countryHelperProvider) {
        this.configurationRepositoryProvider = configurationRepositoryProvider;
        this.consentRepositoryProvider = consentRepositoryProvider;
        this.organizationUserRepositoryProvider = organizationUserRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.contextHelperProvider = contextHelperProvider;
        this.countryHelperProvider = countryHelperProvider;
    }

    public static ApiEventsFactory_Factory create(a_2<ConfigurationRepository> configurationRepositoryProvider, a_2<ConsentRepository> consentRepositoryProvider, a_2<ApiService> organizationUserRepositoryProvider, a_2<UserRepository> userRepositoryProvider, a_2<ContextHelper> contextHelperProvider, a_2<CountryHelper> countryHelperProvider) {
        return new ApiEventsFactory_Factory(configurationRepositoryProvider, consentRepositoryProvider, organizationUserRepositoryProvider, userRepositoryProvider, contextHelperProvider, countryHelperProvider);
    }

    /**
     * Static so callers that already hold the dependencies can build one without providers.
     * Argument order must match the ApiEventsFactory constructor.
     */
    public static ApiEventsFactory newInstance(ConfigurationRepository configurationRepository, ConsentRepository consentRepository, ApiService apiService, UserRepository userRepository, ContextHelper contextHelper, CountryHelper countryHelper) {
        return new ApiEventsFactory(configurationRepository, consentRepository, apiService, userRepository, contextHelper, countryHelper);
    }

    @Override
    public ApiEventsFactory get() {
        // Each provider is queried exactly once, in declaration order.
        return newInstance(this.configurationRepositoryProvider.get(), this.consentRepositoryProvider.get(), this.organizationUserRepositoryProvider.get(), this.userRepositoryProvider.get(), this.contextHelperProvider.get(), this.countryHelperProvider.get());
    }
}
