/*
 * Assembles a BipLoginController from five dependencies: an auth API, a session store, a URL
 * provider, an entitlement provider and a credentials source. Each dependency comes from its own
 * Provider, so nothing is resolved until get() runs. The constructor and create() only store the
 * providers. newInstance() can be called directly with ready objects, which skips the providers
 * entirely.
 */
package app.bip;

import app.entitlement.EntitlementProvider;

import dagger.internal.Factory;

public final class BipRepositoryFactory implements Factory<BipLoginController> {
  private final javax.inject.Provider<BipAuthApi> authApiProvider;
  private final javax.inject.Provider<BipSessionStore2> sessionStoreProvider;
  private final javax.inject.Provider<BipUrlProvider> urlProvider;
  private final javax.inject.Provider<EntitlementProvider> configProvider;
  private final javax.inject.Provider<BipCredentialsSource> credentialsProvider;

  public BipRepositoryFactory(javax.inject.Provider<BipAuthApi> authApiProvider, javax.inject.Provider<BipSessionStore2> sessionStoreProvider, javax.inject.Provider<BipUrlProvider> urlProvider, javax.inject.Provider<EntitlementProvider> configProvider, javax.inject.Provider<BipCredentialsSource> credentialsProvider) {
    this.authApiProvider = authApiProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.urlProvider = urlProvider;
    this.configProvider = configProvider;
    this.credentialsProvider = credentialsProvider;
  }

  public static BipRepositoryFactory create(javax.inject.Provider<BipAuthApi> authApiProvider, javax.inject.Provider<BipSessionStore2> sessionStoreProvider, javax.inject.Provider<BipUrlProvider> urlProvider, javax.inject.Provider<EntitlementProvider> configProvider, javax.inject.Provider<BipCredentialsSource> credentialsProvider) {
    return new BipRepositoryFactory(authApiProvider, sessionStoreProvider, urlProvider, configProvider, credentialsProvider);
  }

  /**
   * The argument order here must match the BipLoginController constructor.
   */
  public static BipLoginController newInstance(BipAuthApi authApi, BipSessionStore2 sessionStore, BipUrlProvider url, EntitlementProvider config, BipCredentialsSource credentials) {
    return new BipLoginController(authApi, sessionStore, url, config, credentials);
  }

  @Override
  public BipLoginController get() {
    // Every call fetches all five dependencies afresh and returns a new controller.
    return newInstance(authApiProvider.get(), sessionStoreProvider.get(), urlProvider.get(), configProvider.get(), credentialsProvider.get());
  }
}
