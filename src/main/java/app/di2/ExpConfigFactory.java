/*
 * Derives an ExpConfig from the RemoteConfigRepository through AppModule.provideExpConfig. get
 * resolves the repository on each call and passes it to the static provide, which null-checks the
 * result.
 */
package app.di2;

import app.config.RemoteConfigRepository;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;

public final class ExpConfigFactory implements Factory<ExpConfig> {
    private final AppModule module;
    /**
     * RemoteConfigRepository is the type that StoreFactory produces and that AppComponent.getStore
     * returns.
     */
    private final Provider<RemoteConfigRepository> storeProvider;

    public ExpConfigFactory(AppModule appModule, Provider<RemoteConfigRepository> storeProvider) {
        this.module = appModule;
        this.storeProvider = storeProvider;
    }

    public static ExpConfig provide(AppModule appModule, RemoteConfigRepository remoteConfigRepository) {
        return Preconditions.checkNotNullFromProvides(appModule.provideExpConfig(remoteConfigRepository));
    }

    public static ExpConfigFactory create(AppModule appModule, Provider<RemoteConfigRepository> storeProvider) {
        return new ExpConfigFactory(appModule, storeProvider);
    }

    @Override
    public ExpConfig get() {
        // Each call asks provideExpConfig again, so this class holds no ExpConfig.
        return provide(this.module, this.storeProvider.get());
    }
}
