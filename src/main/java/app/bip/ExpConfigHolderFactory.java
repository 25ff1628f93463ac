package app.bip;

import s6.b_2;

import se.brinevo.api.config.model.ExpConfig;

/**
 * Creates a DcrClientIdProvider whose only input is ExpConfig.
 */
public final class ExpConfigHolderFactory implements b_2<DcrClientIdProvider> {
  private final m9.a_2<ExpConfig> configProvider;

  public ExpConfigHolderFactory(m9.a_2<ExpConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static ExpConfigHolderFactory create(m9.a_2<ExpConfig> configProvider) {
    return new ExpConfigHolderFactory(configProvider);
  }

  public static DcrClientIdProvider newInstance(ExpConfig config) {
    return new DcrClientIdProvider(config);
  }

  @Override
  public DcrClientIdProvider get() {
    // Returns a new instance on every call, and nothing is cached.
    return newInstance(configProvider.get());
  }
}
