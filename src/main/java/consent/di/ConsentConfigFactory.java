/*
 * Provides the ConsentConfig by passing the resolved ConfigurationRepository to
 * RepositoryFactory.createTcfRepository.
 */
package consent.di;

import app.config3.ConfigurationRepository;
import app.consent3.ConsentConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConsentConfigFactory implements Factory<ConsentConfig> {
    private final RepositoryFactory module;
    private final Provider<ConfigurationRepository> provider;

    public ConsentConfigFactory(RepositoryFactory module, Provider<ConfigurationRepository> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * The second parameter is the ConfigurationRepository provider even though it is named
     * module2; it is stored in the provider field.
     */
    public static ConsentConfigFactory create(RepositoryFactory module, Provider<ConfigurationRepository> module2) {
        return new ConsentConfigFactory(module, module2);
    }

    public static ConsentConfig provide(RepositoryFactory module, ConfigurationRepository module2) {
        // A null from the module method is rejected by Dagger's check.
        return Preconditions.checkNotNullFromProvides(module.createTcfRepository(module2));
    }

    @Override // javax.inject.Provider
    public ConsentConfig get() {
        return provide(this.module, this.provider.get());
    }
}
