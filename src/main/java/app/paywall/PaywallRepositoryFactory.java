/*
 * Builds an ArticleItemMapper from a NativeArticleItemFactory that a Provider supplies on each
 * get() call.
 */
package app.paywall;

import app.feed.items.NativeArticleItemFactory;

import dagger.internal.Factory;

public final class PaywallRepositoryFactory implements Factory<ArticleItemMapper> {
  private final javax.inject.Provider<NativeArticleItemFactory> storeProvider;

  public PaywallRepositoryFactory(javax.inject.Provider<NativeArticleItemFactory> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static PaywallRepositoryFactory create(javax.inject.Provider<NativeArticleItemFactory> storeProvider) {
    return new PaywallRepositoryFactory(storeProvider);
  }

  public static ArticleItemMapper newInstance(NativeArticleItemFactory store) {
    return new ArticleItemMapper(store);
  }

  @Override
  public ArticleItemMapper get() {
    // A new mapper is created per call. The NativeArticleItemFactory passed in is whatever the
    // provider returns at that time.
    return newInstance(storeProvider.get());
  }
}
