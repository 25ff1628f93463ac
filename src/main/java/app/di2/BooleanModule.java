/*
 * Dagger factory exposing SystemServiceModule.booleanFlag for a resolved Context as a boxed
 * Boolean binding.
 */
package app.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BooleanModule implements Factory<Boolean> {
   /**
    * Holds the SystemServiceModule instance itself, not a Provider, despite its name.
    */
   private final SystemServiceModule provider;
   private final Provider<Context> context;

   public BooleanModule(SystemServiceModule provider, Provider<Context> context) {
      this.provider = provider;
      this.context = context;
   }

   public static BooleanModule create(SystemServiceModule provider, Provider<Context> context) {
      return new BooleanModule(provider, context);
   }

   /**
    * Returns a primitive boolean and skips Preconditions.checkNotNullFromProvides. get() autoboxes the result, so it is
    * never null.
    */
   public static boolean provideBoolean(SystemServiceModule provider, Context context) {
      return provider.booleanFlag(context);
   }

   @Override
   public Boolean get() {
      // Each call evaluates booleanFlag again with a freshly resolved Context instead of caching
      // the first answer.
      return provideBoolean(this.provider, this.context.get());
   }
}
