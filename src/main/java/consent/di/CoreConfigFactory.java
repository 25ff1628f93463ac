/*
 * Builds the ConfigurationRepository by handing ConfigurationModule.createConfigurationRepository
 * four resolved dependencies: the Android Context, a ContextHelper, the SdkSettings and a
 * RemoteFileCache. get() resolves them in exactly that order and delegates to the static provide,
 * which applies Dagger's not-null check to the module's result.
 */
package consent.di;

import android.content.Context;

import app.config3.ConfigurationRepository;
import app.remote.RemoteFileCache;

import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.SdkSettings;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreConfigFactory implements Factory<ConfigurationRepository> {
    private final Provider<Context> context;
    private final Provider<ContextHelper> configuration;
    private final ConfigurationModule module;
    /**
     * Named consentService but typed as RemoteFileCache; the type, not the name, decides which
     * binding fills it.
     */
    private final Provider<RemoteFileCache> consentService;
    private final Provider<SdkSettings> settings;

    /**
     * The constructor order differs from the field declaration order; the parameter positions, not
     * the field order, must match what generated callers pass.
     */
    public CoreConfigFactory(ConfigurationModule module, Provider<Context> provider, Provider<ContextHelper> module2, Provider<SdkSettings> provider2, Provider<RemoteFileCache> provider3) {
        this.module = module;
        this.context = provider;
        this.configuration = module2;
        this.settings = provider2;
        this.consentService = provider3;
    }

    public static CoreConfigFactory create(ConfigurationModule module, Provider<Context> provider, Provider<ContextHelper> module2, Provider<SdkSettings> provider2, Provider<RemoteFileCache> provider3) {
        return new CoreConfigFactory(module, provider, module2, provider2, provider3);
    }

    public static ConfigurationRepository provide(ConfigurationModule module, Context context, ContextHelper module2, SdkSettings module3, RemoteFileCache module4) {
        return Preconditions.checkNotNullFromProvides(module.createConfigurationRepository(context, module2, module3, module4));
    }

    @Override // javax.inject.Provider
    public ConfigurationRepository get() {
        return provide(this.module, this.context.get(), this.configuration.get(), this.settings.get(), this.consentService.get());
    }
}
