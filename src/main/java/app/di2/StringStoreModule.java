/*
 * Holds the TrackingModule and a Context provider; each get() call resolves the Context and calls
 * provideAdvertisingId again through the static provideStringStore.
 */
package app.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Single;

/**
 * Provides a Single<String> from TrackingModule.provideAdvertisingId for the given Context.
 */
public final class StringStoreModule implements Factory<Single<String>> {
   private final TrackingModule module;
   private final Provider<Context> context;

   public StringStoreModule(TrackingModule module, Provider<Context> context) {
      this.module = module;
      this.context = context;
   }

   public static StringStoreModule create(TrackingModule module, Provider<Context> context) {
      return new StringStoreModule(module, context);
   }

   public static Single<String> provideStringStore(TrackingModule module, Context context) {
      // Only the Single itself is null-checked, and checkNotNullFromProvides throws
      // NullPointerException if it is null; the String it later emits is not checked here.
      return Preconditions.checkNotNullFromProvides(module.provideAdvertisingId(context));
   }

   @Override
   public Single<String> get() {
      return provideStringStore(this.module, this.context.get());
   }
}
