package app.paywall;

import app.feed.items.NativeArticleItemFactory;

import s6.b_2;

/**
 * Creates an ArticleItemMapper around a NativeArticleItemFactory, despite the Repository in the
 * class name.
 */
public final class PaywallRepositoryFactory implements b_2<ArticleItemMapper> {
  private final m9.a_2<NativeArticleItemFactory> storeProvider;

  public PaywallRepositoryFactory(m9.a_2<NativeArticleItemFactory> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static PaywallRepositoryFactory create(m9.a_2<NativeArticleItemFactory> storeProvider) {
    return new PaywallRepositoryFactory(storeProvider);
  }

  public static ArticleItemMapper newInstance(NativeArticleItemFactory store) {
    return new ArticleItemMapper(store);
  }

  @Override
  public ArticleItemMapper get() {
    // Builds a new mapper per call, with no caching.
    return newInstance(storeProvider.get());
  }
}
