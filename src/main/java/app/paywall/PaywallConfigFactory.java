/*
 * Creates a PaywallBillingHandler from an ExpConfig obtained through a Provider at get() time.
 */
package app.paywall;

import dagger.internal.Factory;

import se.brinevo.api.config.model.ExpConfig;

public final class PaywallConfigFactory implements Factory<PaywallBillingHandler> {
  private final javax.inject.Provider<ExpConfig> configProvider;

  public PaywallConfigFactory(javax.inject.Provider<ExpConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static PaywallConfigFactory create(javax.inject.Provider<ExpConfig> configProvider) {
    return new PaywallConfigFactory(configProvider);
  }

  public static PaywallBillingHandler newInstance(ExpConfig config) {
    return new PaywallBillingHandler(config);
  }

  @Override
  public PaywallBillingHandler get() {
    // No caching occurs here: each call reads the config provider and returns a new handler built
    // from that config.
    return newInstance(configProvider.get());
  }
}
