package app.bip;

import s6.b_2;

import se.brinevo.api.config.model.ExpConfig;

/**
 * Creates a BipUriBuilder from ExpConfig plus client credentials. The class name describes its
 * inputs, not its output.
 */
public final class ExpConfigCredentialsFactory implements b_2<BipUriBuilder> {
  private final m9.a_2<ExpConfig> configProvider;
  private final m9.a_2<BipCredentialsSource> credentialsProvider;

  public ExpConfigCredentialsFactory(m9.a_2<ExpConfig> configProvider, m9.a_2<BipCredentialsSource> credentialsProvider) {
    this.configProvider = configProvider;
    this.credentialsProvider = credentialsProvider;
  }

  public static ExpConfigCredentialsFactory create(m9.a_2<ExpConfig> configProvider, m9.a_2<BipCredentialsSource> credentialsProvider) {
    return new ExpConfigCredentialsFactory(configProvider, credentialsProvider);
  }

  public static BipUriBuilder newInstance(ExpConfig config, BipCredentialsSource credentials) {
    return new BipUriBuilder(config, credentials);
  }

  @Override
  public BipUriBuilder get() {
    // Fetches both dependencies on every call and returns a new BipUriBuilder each time.
    return newInstance(configProvider.get(), credentialsProvider.get());
  }
}
