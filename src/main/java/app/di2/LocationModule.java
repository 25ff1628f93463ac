/*
 * Dagger factory that builds a RawResourceSource through AppModule.provideResources for a resolved
 * Context, with a static provideLocation that component code can call directly.
 */
package app.di2;

import android.content.Context;

import app.util.RawResourceSource;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationModule implements Factory<RawResourceSource> {
   private final AppModule module;
   private final Provider<Context> context;

   public LocationModule(AppModule module, Provider<Context> context) {
      this.module = module;
      this.context = context;
   }

   public static RawResourceSource provideLocation(AppModule module, Context context) {
      // Null results are rejected by checkNotNullFromProvides with NullPointerException.
      return Preconditions.checkNotNullFromProvides(module.provideResources(context));
   }

   public static LocationModule create(AppModule module, Provider<Context> context) {
      return new LocationModule(module, context);
   }

   @Override
   public RawResourceSource get() {
      // The Context is resolved fresh on every call.
      return provideLocation(this.module, this.context.get());
   }
}
