/*
 * Wraps a CacheStore of BipSession values in a new BipSessionStore. The cache store is obtained
 * through a Provider only when get() runs.
 */
package app.bip;

import app.storage.CacheStore;

import dagger.internal.Factory;

import se.brinevo.lib.account.bip.BipSession;

public final class SessionProviderFactory implements Factory<BipSessionStore> {
  private final javax.inject.Provider<CacheStore<BipSession>> sessionHolderProvider;

  public SessionProviderFactory(javax.inject.Provider<CacheStore<BipSession>> sessionHolderProvider) {
    this.sessionHolderProvider = sessionHolderProvider;
  }

  public static SessionProviderFactory create(javax.inject.Provider<CacheStore<BipSession>> sessionHolderProvider) {
    return new SessionProviderFactory(sessionHolderProvider);
  }

  /**
   * The CacheStore is the only constructor argument, so callers outside injection can pass a store
   * in directly.
   */
  public static BipSessionStore newInstance(CacheStore<BipSession> sessionHolder) {
    return new BipSessionStore(sessionHolder);
  }

  @Override
  public BipSessionStore get() {
    return newInstance(sessionHolderProvider.get());
  }
}
