/*
 * Produces a BipUriBuilder from an ExpConfig and a BipCredentialsSource, both read lazily from
 * providers. The factory holds only the two providers. newInstance() takes the config first and
 * the credentials second, matching the BipUriBuilder constructor.
 */
package app.bip;

import dagger.internal.Factory;

import se.brinevo.api.config.model.ExpConfig;

public final class ExpConfigCredentialsFactory implements Factory<BipUriBuilder> {
  private final javax.inject.Provider<ExpConfig> configProvider;
  private final javax.inject.Provider<BipCredentialsSource> credentialsProvider;

  public ExpConfigCredentialsFactory(javax.inject.Provider<ExpConfig> configProvider, javax.inject.Provider<BipCredentialsSource> credentialsProvider) {
    this.configProvider = configProvider;
    this.credentialsProvider = credentialsProvider;
  }

  public static ExpConfigCredentialsFactory create(javax.inject.Provider<ExpConfig> configProvider, javax.inject.Provider<BipCredentialsSource> credentialsProvider) {
    return new ExpConfigCredentialsFactory(configProvider, credentialsProvider);
  }

  public static BipUriBuilder newInstance(ExpConfig config, BipCredentialsSource credentials) {
    return new BipUriBuilder(config, credentials);
  }

  @Override
  public BipUriBuilder get() {
    // Each call reads both providers again and constructs a new BipUriBuilder from what they
    // return right then.
    return newInstance(configProvider.get(), credentialsProvider.get());
  }
}
