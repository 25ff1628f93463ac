/*
 * Builds a DcrClientIdProvider from an ExpConfig supplied through a Provider.
 */
package app.bip;

import dagger.internal.Factory;

import se.brinevo.api.config.model.ExpConfig;

public final class ExpConfigHolderFactory implements Factory<DcrClientIdProvider> {
  private final javax.inject.Provider<ExpConfig> configProvider;

  public ExpConfigHolderFactory(javax.inject.Provider<ExpConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static ExpConfigHolderFactory create(javax.inject.Provider<ExpConfig> configProvider) {
    return new ExpConfigHolderFactory(configProvider);
  }

  public static DcrClientIdProvider newInstance(ExpConfig config) {
    return new DcrClientIdProvider(config);
  }

  @Override
  public DcrClientIdProvider get() {
    // The ExpConfig is fetched on every get() call and passed into a newly constructed
    // DcrClientIdProvider. The factory keeps no instance between calls.
    return newInstance(configProvider.get());
  }
}
