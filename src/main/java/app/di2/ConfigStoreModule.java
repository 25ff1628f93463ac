/*
 * Dagger factory producing ActionBarColors from AppModule.provideColorScheme for a Context; get()
 * resolves the Context and runs the static provideConfigStore on every call.
 */
package app.di2;

import android.content.Context;

import app.theme.ActionBarColors;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigStoreModule implements Factory<ActionBarColors> {
   private final AppModule module;
   /**
    * Resolved at each get() and never stored.
    */
   private final Provider<Context> context;

   public ConfigStoreModule(AppModule module, Provider<Context> context) {
      this.module = module;
      this.context = context;
   }

   /**
    * Static, so callers that already hold resolved values can use it without a provider. The
    * result passes through Preconditions.checkNotNullFromProvides.
    */
   public static ActionBarColors provideConfigStore(AppModule module, Context context) {
      // The provideColorScheme result is returned unchanged once checkNotNullFromProvides confirms
      // it is not null; a null throws NullPointerException.
      return Preconditions.checkNotNullFromProvides(module.provideColorScheme(context));
   }

   public static ConfigStoreModule create(AppModule module, Provider<Context> context) {
      return new ConfigStoreModule(module, context);
   }

   @Override
   public ActionBarColors get() {
      return provideConfigStore(this.module, this.context.get());
   }
}
