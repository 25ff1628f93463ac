package app.paywall;

import s6.b_2;

import se.brinevo.api.config.model.ExpConfig;

/**
 * Creates a PaywallBillingHandler from ExpConfig alone.
 */
public final class PaywallConfigFactory implements b_2<PaywallBillingHandler> {
  private final m9.a_2<ExpConfig> configProvider;

  public PaywallConfigFactory(m9.a_2<ExpConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static PaywallConfigFactory create(m9.a_2<ExpConfig> configProvider) {
    return new PaywallConfigFactory(configProvider);
  }

  public static PaywallBillingHandler newInstance(ExpConfig config) {
    return new PaywallBillingHandler(config);
  }

  @Override
  public PaywallBillingHandler get() {
    // Builds a new handler on each call, and nothing is cached.
    return newInstance(configProvider.get());
  }
}
