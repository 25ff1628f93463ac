/*
 * Holds the module and a Context provider; get() resolves the Context and delegates to the static
 * provideApi, which component code can also call directly.
 */
package app.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tracking.GarlerenTags;

/**
 * Provides GarlerenTags from TrackingModule.provideDeviceInfo for the given Context.
 */
public final class ApiModule implements Factory<GarlerenTags> {
   private final TrackingModule module;
   private final Provider<Context> context;

   public ApiModule(TrackingModule module, Provider<Context> context) {
      this.module = module;
      this.context = context;
   }

   public static ApiModule create(TrackingModule module, Provider<Context> context) {
      return new ApiModule(module, context);
   }

   public static GarlerenTags provideApi(TrackingModule module, Context context) {
      // A null from provideDeviceInfo makes checkNotNullFromProvides throw NullPointerException
      // instead of injecting null.
      return Preconditions.checkNotNullFromProvides(module.provideDeviceInfo(context));
   }

   @Override
   public GarlerenTags get() {
      return provideApi(this.module, this.context.get());
   }
}
