/*
 * Dagger factory that builds a new SettingsRepository on each get() from the current
 * SharedPreferences and EventTracker provider values. The static create wraps providers into a
 * factory, and newInstance builds the repository from ready values.
 */
package app.settings;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

import tracking.EventTracker;

public final class SettingsRepositoryFactory implements Factory<SettingsRepository> {
    private final Provider<SharedPreferences> prefsProvider;

    /**
     * Supplies the EventTracker, passed to the repository as its second argument.
     */
    private final Provider<EventTracker> clientProvider;

    public SettingsRepositoryFactory(
            Provider<SharedPreferences> prefsProvider,
            Provider<EventTracker> clientProvider
    ) {
        this.prefsProvider = prefsProvider;
        this.clientProvider = clientProvider;
    }

    public static SettingsRepositoryFactory create(
            Provider<SharedPreferences> prefsProvider,
            Provider<EventTracker> clientProvider
    ) {
        return new SettingsRepositoryFactory(prefsProvider, clientProvider);
    }

    public static SettingsRepository newInstance(
            SharedPreferences prefs,
            EventTracker client
    ) {
        return new SettingsRepository(prefs, client);
    }

    @Override
    public SettingsRepository get() {
        // Both providers are queried on every call, prefs first, so a throwing prefs provider
        // stops creation before the tracker is fetched.
        return newInstance(prefsProvider.get(), clientProvider.get());
    }
}
