/*
 * Maps SharedPreferences to a DebugGestureBinder through AppModule.providePrefsStore. get resolves
 * the preferences on each call and delegates to the static provide, which throws
 * NullPointerException on a null result.
 */
package app.di2;

import android.content.SharedPreferences;

import app.debug.DebugGestureBinder;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStoreFactory implements Factory<DebugGestureBinder> {
    private final AppModule module;
    /**
     * SyncStoreFactory and StoreFactory also take a SharedPreferences provider, so all three
     * depend on the same binding type.
     */
    private final Provider<SharedPreferences> preferencesProvider;

    public PreferenceStoreFactory(AppModule appModule, Provider<SharedPreferences> preferencesProvider) {
        this.module = appModule;
        this.preferencesProvider = preferencesProvider;
    }

    public static DebugGestureBinder provide(AppModule appModule, SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNullFromProvides(appModule.providePrefsStore(sharedPreferences));
    }

    public static PreferenceStoreFactory create(AppModule appModule, Provider<SharedPreferences> preferencesProvider) {
        return new PreferenceStoreFactory(appModule, preferencesProvider);
    }

    @Override
    public DebugGestureBinder get() {
        // Nothing is cached; repeated calls rerun providePrefsStore.
        return provide(this.module, this.preferencesProvider.get());
    }
}
