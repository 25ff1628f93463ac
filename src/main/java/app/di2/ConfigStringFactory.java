/*
 * Supplies a String by passing the resolved ExpConfig to AppModule.provideStartPageUrl; get
 * resolves the config and delegates to the static provide.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;

public final class ConfigStringFactory implements Factory<String> {
    private final AppModule module;
    private final Provider<ExpConfig> configProvider;

    public ConfigStringFactory(AppModule appModule, Provider<ExpConfig> configProvider) {
        this.module = appModule;
        this.configProvider = configProvider;
    }

    public static String provide(AppModule appModule, ExpConfig expConfig) {
        // A null from provideStartPageUrl raises NullPointerException here instead of reaching the
        // caller.
        return Preconditions.checkNotNullFromProvides(appModule.provideStartPageUrl(expConfig));
    }

    public static ConfigStringFactory create(AppModule appModule, Provider<ExpConfig> configProvider) {
        return new ConfigStringFactory(appModule, configProvider);
    }

    @Override
    public String get() {
        // ExpConfig is resolved again on every call, so the String reflects whatever config the
        // provider returns at that moment.
        return provide(this.module, this.configProvider.get());
    }
}
