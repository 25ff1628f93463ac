/*
 * Provides an AppInfoProvider by passing SharedPreferences to AppModule's provideSettingsStore.
 * get() resolves the preferences provider on each call and routes through the static
 * provideStorageService, which requires a non-null result.
 */
package app.di2;

import android.content.SharedPreferences;

import appinfo.AppInfoProvider;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageServiceFactory implements Factory<AppInfoProvider> {
    private final AppModule module;
    /**
     * Resolved only inside get() and never in the constructor, so creating the factory does not
     * touch preferences.
     */
    private final Provider<SharedPreferences> preferences;

    public StorageServiceFactory(AppModule module, Provider<SharedPreferences> preferences) {
        this.module = module;
        this.preferences = preferences;
    }

    public static StorageServiceFactory create(AppModule module,
                                               Provider<SharedPreferences> preferences) {
        return new StorageServiceFactory(module, preferences);
    }

    public static AppInfoProvider provideStorageService(AppModule instance,
                                                        SharedPreferences preferences) {
        // A null module result becomes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideSettingsStore(preferences));
    }

    @Override
    public AppInfoProvider get() {
        return provideStorageService(module, preferences.get());
    }
}
