/*
 * Dagger factory exposing SharedPreferences from SystemServiceModule.preferences. Each get() call
 * resolves the Context and asks the module again, so any reuse of one preferences object is up to
 * the module.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesModule implements Factory<SharedPreferences> {
   /**
    * The SystemServiceModule instance itself, not a Provider, despite its name.
    */
   private final SystemServiceModule provider;
   private final Provider<Context> context;

   public PreferencesModule(SystemServiceModule provider, Provider<Context> context) {
      this.provider = provider;
      this.context = context;
   }

   public static PreferencesModule create(SystemServiceModule provider, Provider<Context> context) {
      return new PreferencesModule(provider, context);
   }

   /**
    * Static form for callers with a resolved Context. The result passes through Preconditions.checkNotNullFromProvides
    * before it is returned.
    */
   public static SharedPreferences providePreferences(SystemServiceModule provider, Context context) {
      // A null preferences object makes checkNotNullFromProvides throw NullPointerException.
      return Preconditions.checkNotNullFromProvides(provider.preferences(context));
   }

   @Override
   public SharedPreferences get() {
      return providePreferences(this.provider, this.context.get());
   }
}
