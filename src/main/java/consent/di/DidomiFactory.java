/*
 * Provides the sdk ConsentRepository by passing five resolved dependencies to
 * ConsentRepositoryFactory.createConsentRepository: SharedPreferences, the VendorRepository, the
 * ConfigurationRepository, the ConsentConfig and a LanguagesHelper. Each field's type, not its
 * name, tells which binding feeds it: consentSettings holds the VendorRepository provider and
 * consentData holds the ConsentConfig provider.
 */
package consent.di;

import android.content.SharedPreferences;

import app.config3.ConfigurationRepository;
import app.consent3.ConsentConfig;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.VendorRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import helpers.LanguagesHelper;

public final class DidomiFactory implements Factory<ConsentRepository> {
    private final Provider<VendorRepository> consentSettings;
    private final Provider<ConsentConfig> consentData;
    private final Provider<ConfigurationRepository> coreConfig;
    private final ConsentRepositoryFactory module;
    private final Provider<SharedPreferences> preferences;
    private final Provider<LanguagesHelper> vendorSource;

    /**
     * The parameter named module2 carries the SharedPreferences provider; positions follow the
     * argument order of provide.
     */
    public DidomiFactory(ConsentRepositoryFactory module, Provider<SharedPreferences> module2, Provider<VendorRepository> provider, Provider<ConfigurationRepository> provider2, Provider<ConsentConfig> provider3, Provider<LanguagesHelper> provider4) {
        this.module = module;
        this.preferences = module2;
        this.consentSettings = provider;
        this.coreConfig = provider2;
        this.consentData = provider3;
        this.vendorSource = provider4;
    }

    public static DidomiFactory create(ConsentRepositoryFactory module, Provider<SharedPreferences> module2, Provider<VendorRepository> provider, Provider<ConfigurationRepository> provider2, Provider<ConsentConfig> provider3, Provider<LanguagesHelper> provider4) {
        return new DidomiFactory(module, module2, provider, provider2, provider3, provider4);
    }

    public static ConsentRepository provide(ConsentRepositoryFactory module, SharedPreferences module2, VendorRepository module3, ConfigurationRepository module4, ConsentConfig module5, LanguagesHelper module6) {
        // Dagger's not-null check throws if the module returns null, so this factory never puts a
        // null repository into the graph.
        return Preconditions.checkNotNullFromProvides(module.createConsentRepository(module2, module3, module4, module5, module6));
    }

    @Override // javax.inject.Provider
    public ConsentRepository get() {
        // On every call, the providers are resolved left to right before the module method runs.
        return provide(this.module, this.preferences.get(), this.consentSettings.get(), this.coreConfig.get(), this.consentData.get(), this.vendorSource.get());
    }
}
