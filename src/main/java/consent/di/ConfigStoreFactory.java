/*
 * Provides the ConfigStore by calling createConsentStatusHelper, which takes no arguments, on the
 * RepositoryFactory module.
 */
package consent.di;

import store.ConfigStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigStoreFactory implements Factory<ConfigStore> {
    private final RepositoryFactory module;

    public ConfigStoreFactory(RepositoryFactory module) {
        this.module = module;
    }

    public static ConfigStoreFactory create(RepositoryFactory module) {
        return new ConfigStoreFactory(module);
    }

    public static ConfigStore provide(RepositoryFactory module) {
        // A null return from the module fails Dagger's not-null check here instead of reaching the
        // graph.
        return Preconditions.checkNotNullFromProvides(module.createConsentStatusHelper());
    }

    @Override // javax.inject.Provider
    public ConfigStore get() {
        return provide(this.module);
    }
}
