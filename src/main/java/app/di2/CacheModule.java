/*
 * Dagger factory that returns AppModule.provideSifoSdk with no inputs; get() just delegates to the
 * static provideCache.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import sifo.SifoSdk;

public final class CacheModule implements Factory<SifoSdk> {
   private final AppModule module;

   public CacheModule(AppModule module) {
      this.module = module;
   }

   public static CacheModule create(AppModule module) {
      return new CacheModule(module);
   }

   public static SifoSdk provideCache(AppModule module) {
      // A null SifoSdk makes checkNotNullFromProvides throw NullPointerException.
      return Preconditions.checkNotNullFromProvides(module.provideSifoSdk());
   }

   @Override
   public SifoSdk get() {
      return provideCache(this.module);
   }
}
