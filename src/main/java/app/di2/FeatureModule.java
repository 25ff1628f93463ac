/*
 * Holds only the AppModule instance, and each get() call runs AppModule.provideClock again through
 * provideFeature.
 */
package app.di2;

import app.permissions.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides Clock from AppModule.provideClock. It takes no providers, so get() resolves
 * nothing.
 */
public final class FeatureModule implements Factory<Clock> {
   private final AppModule module;

   public FeatureModule(AppModule module) {
      this.module = module;
   }

   public static Clock provideFeature(AppModule module) {
      // checkNotNullFromProvides throws NullPointerException if provideClock returns null.
      return Preconditions.checkNotNullFromProvides(module.provideClock());
   }

   public static FeatureModule create(AppModule module) {
      return new FeatureModule(module);
   }

   @Override
   public Clock get() {
      return provideFeature(this.module);
   }
}
