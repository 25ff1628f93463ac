/*
 * Derives a FlagStore from the RemoteConfigRepository through AppModule.provideProviderSettings.
 * get resolves the repository on each call and delegates to the static provide, which null-checks
 * the result.
 */
package app.di2;

import app.config.RemoteConfigRepository;
import app.injection.FlagStore;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Factory<FlagStore> {
    private final AppModule module;
    /**
     * ExpConfigFactory takes the same repository type, so both the FlagStore and the ExpConfig are
     * derived from a RemoteConfigRepository.
     */
    private final Provider<RemoteConfigRepository> storeProvider;

    public RepositoryFactory(AppModule appModule, Provider<RemoteConfigRepository> storeProvider) {
        this.module = appModule;
        this.storeProvider = storeProvider;
    }

    public static FlagStore provide(AppModule appModule, RemoteConfigRepository remoteConfigRepository) {
        return Preconditions.checkNotNullFromProvides(appModule.provideProviderSettings(remoteConfigRepository));
    }

    public static RepositoryFactory create(AppModule appModule, Provider<RemoteConfigRepository> storeProvider) {
        return new RepositoryFactory(appModule, storeProvider);
    }

    @Override
    public FlagStore get() {
        // No FlagStore is held; each call asks the module again.
        return provide(this.module, this.storeProvider.get());
    }
}
