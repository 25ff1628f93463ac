/*
 * Dagger factory supplying a LocationManager from SystemServiceModule.locationManager. It takes a
 * Context resolved from its provider at each get() call and delegates to the static
 * provideLocationManager.
 */
package app.di2;

import android.content.Context;
import android.location.LocationManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationManagerModule implements Factory<LocationManager> {
   /**
    * Holds the SystemServiceModule instance itself despite the name; only context is a Provider.
    */
   private final SystemServiceModule provider;
   private final Provider<Context> context;

   public LocationManagerModule(SystemServiceModule provider, Provider<Context> context) {
      this.provider = provider;
      this.context = context;
   }

   public static LocationManagerModule create(SystemServiceModule provider, Provider<Context> context) {
      return new LocationManagerModule(provider, context);
   }

   /**
    * Static form for callers with a resolved Context. The result passes through Preconditions.checkNotNullFromProvides.
    */
   public static LocationManager provideLocationManager(SystemServiceModule provider, Context context) {
      // A null LocationManager throws NullPointerException here instead of reaching callers.
      return Preconditions.checkNotNullFromProvides(provider.locationManager(context));
   }

   @Override
   public LocationManager get() {
      return provideLocationManager(this.provider, this.context.get());
   }
}
