/*
 * Dagger factory that binds a KeServiceImpl to the KeService type by passing the resolved
 * implementation through AppModule.bindKeService.
 */
package app.di2;

import ke.KeService;
import ke.KeServiceImpl;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KeyModule implements Factory<KeService> {
   private final AppModule module;
   private final Provider<KeServiceImpl> provider;

   public KeyModule(AppModule module, Provider<KeServiceImpl> provider) {
      this.module = module;
      this.provider = provider;
   }

   public static KeService provideKeys(AppModule module, KeServiceImpl service) {
      // The bindKeService result is returned after checkNotNullFromProvides, which throws
      // NullPointerException on null.
      return Preconditions.checkNotNullFromProvides(module.bindKeService(service));
   }

   public static KeyModule create(AppModule module, Provider<KeServiceImpl> provider) {
      return new KeyModule(module, provider);
   }

   @Override
   public KeService get() {
      // The implementation is fetched from its provider on each call.
      return provideKeys(this.module, this.provider.get());
   }
}
