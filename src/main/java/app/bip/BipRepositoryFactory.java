package app.bip;

import app.entitlement.EntitlementProvider;

import s6.b_2;

/**
 * Builds a BipLoginController from five providers. Each get() creates a new controller, and
 * nothing here caches it.
 */
public final class BipRepositoryFactory implements b_2<BipLoginController> {
  private final m9.a_2<BipAuthApi> authApiProvider;
  private final m9.a_2<BipSessionStore2> sessionStoreProvider;
  private final m9.a_2<BipUrlProvider> urlProvider;
  private final m9.a_2<EntitlementProvider> configProvider;
  private final m9.a_2<BipCredentialsSource> credentialsProvider;

  public BipRepositoryFactory(m9.a_2<BipAuthApi> authApiProvider, m9.a_2<BipSessionStore2> sessionStoreProvider, m9.a_2<BipUrlProvider> urlProvider, m9.a_2<EntitlementProvider> configProvider, m9.a_2<BipCredentialsSource> credentialsProvider) {
    this.authApiProvider = authApiProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.urlProvider = urlProvider;
    this.configProvider = configProvider;
    this.credentialsProvider = credentialsProvider;
  }

  public static BipRepositoryFactory create(m9.a_2<BipAuthApi> authApiProvider, m9.a_2<BipSessionStore2> sessionStoreProvider, m9.a_2<BipUrlProvider> urlProvider, m9.a_2<EntitlementProvider> configProvider, m9.a_2<BipCredentialsSource> credentialsProvider) {
    return new BipRepositoryFactory(authApiProvider, sessionStoreProvider, urlProvider, configProvider, credentialsProvider);
  }

  /**
   * Argument order must match the BipLoginController constructor. The EntitlementProvider goes in
   * the config slot, even though the field is named configProvider.
   */
  public static BipLoginController newInstance(BipAuthApi authApi, BipSessionStore2 sessionStore, BipUrlProvider url, EntitlementProvider config, BipCredentialsSource credentials) {
    return new BipLoginController(authApi, sessionStore, url, config, credentials);
  }

  @Override
  public BipLoginController get() {
    // Each provider's get() runs once per call, left to right in parameter order.
    return newInstance(authApiProvider.get(), sessionStoreProvider.get(), urlProvider.get(), configProvider.get(), credentialsProvider.get());
  }
}
