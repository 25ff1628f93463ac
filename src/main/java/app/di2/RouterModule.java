/*
 * Holds the AppModule and a PurchaseFlowController provider; get() resolves the controller and
 * passes it through the static provideRouter, which returns whatever providePurchaseFlow gives for
 * it.
 */
package app.di2;

import app.billing.PurchaseFlow;
import app.billing.PurchaseFlowController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes PurchaseFlowController as PurchaseFlow through AppModule.providePurchaseFlow.
 */
public final class RouterModule implements Factory<PurchaseFlow> {
   private final AppModule module;
   private final Provider<PurchaseFlowController> provider;

   public RouterModule(AppModule module, Provider<PurchaseFlowController> provider) {
      this.module = module;
      this.provider = provider;
   }

   public static RouterModule create(AppModule module, Provider<PurchaseFlowController> provider) {
      return new RouterModule(module, provider);
   }

   public static PurchaseFlow provideRouter(AppModule module, PurchaseFlowController controller) {
      // checkNotNullFromProvides throws NullPointerException if providePurchaseFlow returns null.
      return Preconditions.checkNotNullFromProvides(module.providePurchaseFlow(controller));
   }

   @Override
   public PurchaseFlow get() {
      // The controller is resolved on every call, before delegation.
      return provideRouter(this.module, this.provider.get());
   }
}
