package app.content;

import ads.FullscreenAdLoader;

import m9.a_2;

import s6.b_2;
import s6.d_2;

/**
 * Passes the loader from repoProvider through contentFactory.identity. get() repeats this on every
 * call, so any reuse depends on what repoProvider returns.
 */
public final class SectionFeedProvider implements b_2<FullscreenAdLoader> {
  private final ContentFactory contentFactory;

  private final a_2<FullscreenAdLoader> repoProvider;

  public SectionFeedProvider(ContentFactory contentFactory,
      a_2<FullscreenAdLoader> repoProvider) {
    this.contentFactory = contentFactory;
    this.repoProvider = repoProvider;
  }

  public static SectionFeedProvider create(ContentFactory contentFactory,
      a_2<FullscreenAdLoader> repoProvider) {
    return new SectionFeedProvider(contentFactory, repoProvider);
  }

  public static FullscreenAdLoader provideFeedRepository(ContentFactory contentFactory,
      FullscreenAdLoader repo) {
    return d_2.e(contentFactory.identity(repo));
  }

  @Override
  public FullscreenAdLoader get() {
    return provideFeedRepository(contentFactory, repoProvider.get());
  }
}
