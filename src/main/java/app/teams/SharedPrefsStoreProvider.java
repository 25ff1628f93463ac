package app.teams;

import android.content.SharedPreferences;

import m9.a_2;

import s6.b_2;

/**
 * Wraps the current SharedPreferences in a new MyTeamsStore on every get(). Nothing is cached, so
 * two calls give two store objects.
 */
public final class SharedPrefsStoreProvider implements b_2<MyTeamsStore> {
  private final a_2<SharedPreferences> sharedPreferencesProvider;

  public SharedPrefsStoreProvider(a_2<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static SharedPrefsStoreProvider create(
      a_2<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPrefsStoreProvider(sharedPreferencesProvider);
  }

  public static MyTeamsStore provideStore(SharedPreferences sharedPreferences) {
    return new MyTeamsStore(sharedPreferences);
  }

  @Override
  public MyTeamsStore get() {
    return provideStore(sharedPreferencesProvider.get());
  }
}
