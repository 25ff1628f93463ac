/*
 * Produces a List of PushTag from ExpConfig through AppModule.providePushTags; get resolves the
 * config and forwards it to the static provide.
 */
package app.di2;

import java.util.List;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.config.model.PushTag;

public final class PushTagsFactory implements Factory<List<PushTag>> {
    private final AppModule module;
    private final Provider<ExpConfig> configProvider;

    public PushTagsFactory(AppModule appModule, Provider<ExpConfig> configProvider) {
        this.module = appModule;
        this.configProvider = configProvider;
    }

    public static List<PushTag> provide(AppModule appModule, ExpConfig expConfig) {
        // A null list throws NullPointerException, while an empty list passes through unchanged.
        return Preconditions.checkNotNullFromProvides(appModule.providePushTags(expConfig));
    }

    public static PushTagsFactory create(AppModule appModule, Provider<ExpConfig> configProvider) {
        return new PushTagsFactory(appModule, configProvider);
    }

    @Override
    public List<PushTag> get() {
        // providePushTags runs again with the current ExpConfig on every call, and this class
        // keeps no list.
        return provide(this.module, this.configProvider.get());
    }
}
