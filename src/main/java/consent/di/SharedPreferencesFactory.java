/*
 * Provides SharedPreferences from AndroidContextModule.createSharedPreferences; the factory keeps
 * only the module and resolves nothing else.
 */
package consent.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final AndroidContextModule module;

    public SharedPreferencesFactory(AndroidContextModule module) {
        this.module = module;
    }

    public static SharedPreferencesFactory create(AndroidContextModule module) {
        return new SharedPreferencesFactory(module);
    }

    public static SharedPreferences provide(AndroidContextModule module) {
        // Dagger's not-null check turns a null preferences object into an exception at provision
        // time.
        return Preconditions.checkNotNullFromProvides(module.createSharedPreferences());
    }

    @Override // javax.inject.Provider
    public SharedPreferences get() {
        // Each call invokes the module method again.
        return provide(this.module);
    }
}
