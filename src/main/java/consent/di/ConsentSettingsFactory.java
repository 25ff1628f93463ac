/*
 * Provides the VendorRepository by calling RepositoryFactory.createVendorRepository with a
 * resolved ConfigurationRepository and a LanguagesHelper. The fields are named coreConfig and
 * vendorSource, but get() relies on their types: coreConfig feeds the first argument and
 * vendorSource the second.
 */
package consent.di;

import app.config3.ConfigurationRepository;

import io.didomi.sdk.VendorRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import helpers.LanguagesHelper;

public final class ConsentSettingsFactory implements Factory<VendorRepository> {
    private final Provider<ConfigurationRepository> coreConfig;
    private final RepositoryFactory module;
    private final Provider<LanguagesHelper> vendorSource;

    public ConsentSettingsFactory(RepositoryFactory module, Provider<ConfigurationRepository> module2, Provider<LanguagesHelper> provider) {
        this.module = module;
        this.coreConfig = module2;
        this.vendorSource = provider;
    }

    public static ConsentSettingsFactory create(RepositoryFactory module, Provider<ConfigurationRepository> module2, Provider<LanguagesHelper> provider) {
        return new ConsentSettingsFactory(module, module2, provider);
    }

    public static VendorRepository provide(RepositoryFactory module, ConfigurationRepository module2, LanguagesHelper module3) {
        // Dagger's not-null check turns a null from createVendorRepository into an exception
        // instead of injecting it.
        return Preconditions.checkNotNullFromProvides(module.createVendorRepository(module2, module3));
    }

    @Override // javax.inject.Provider
    public VendorRepository get() {
        return provide(this.module, this.coreConfig.get(), this.vendorSource.get());
    }
}
