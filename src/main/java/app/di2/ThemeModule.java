/*
 * Holds the AppModule and a PaywallBillingHandler provider; get() resolves the handler on every
 * call and delegates to the static provideTheme, which component code can also call directly.
 */
package app.di2;

import app.paywall.PaywallBillingHandler;
import app.paywall.PaywallController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides PaywallController by passing the resolved PaywallBillingHandler to
 * AppModule.providePaywallController.
 */
public final class ThemeModule implements Factory<PaywallController> {
   private final AppModule module;
   /**
    * Resolved on each get() and never cached here.
    */
   private final Provider<PaywallBillingHandler> provider;

   public ThemeModule(AppModule module, Provider<PaywallBillingHandler> provider) {
      this.module = module;
      this.provider = provider;
   }

   public static ThemeModule create(AppModule module, Provider<PaywallBillingHandler> provider) {
      return new ThemeModule(module, provider);
   }

   public static PaywallController provideTheme(AppModule module, PaywallBillingHandler handler) {
      // A null PaywallController from providePaywallController makes checkNotNullFromProvides
      // throw NullPointerException.
      return Preconditions.checkNotNullFromProvides(module.providePaywallController(handler));
   }

   @Override
   public PaywallController get() {
      return provideTheme(this.module, this.provider.get());
   }
}
