/*
 * Dagger factory that wraps the SharedPreferences from its provider in a new MyTeamsStore on each
 * get().
 */
package app.teams;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SharedPrefsStoreProvider implements Factory<MyTeamsStore> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SharedPrefsStoreProvider(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static SharedPrefsStoreProvider create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPrefsStoreProvider(sharedPreferencesProvider);
  }

  public static MyTeamsStore provideStore(SharedPreferences sharedPreferences) {
    return new MyTeamsStore(sharedPreferences);
  }

  @Override
  public MyTeamsStore get() {
    // Stores from separate calls are distinct objects, but each receives whatever
    // SharedPreferences the provider hands out, possibly the same one.
    return provideStore(sharedPreferencesProvider.get());
  }
}
