/*
 * Dagger factory whose input and output are both FullscreenAdLoader instances.
 */
package app.content;

import ads.FullscreenAdLoader;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Passes the loader from repoProvider through contentFactory.loadFullscreenAd. get() repeats this on every
 * call, so any reuse depends on what repoProvider returns.
 */
public final class SectionFeedProvider implements Factory<FullscreenAdLoader> {
  /**
   * Reused by every get() call; only the loader argument can differ between calls.
   */
  private final ContentFactory contentFactory;

  private final Provider<FullscreenAdLoader> repoProvider;

  public SectionFeedProvider(ContentFactory contentFactory,
      Provider<FullscreenAdLoader> repoProvider) {
    this.contentFactory = contentFactory;
    this.repoProvider = repoProvider;
  }

  public static SectionFeedProvider create(ContentFactory contentFactory,
      Provider<FullscreenAdLoader> repoProvider) {
    // Only wraps the constructor; neither dependency is touched until get() runs.
    return new SectionFeedProvider(contentFactory, repoProvider);
  }

  public static FullscreenAdLoader provideFeedRepository(ContentFactory contentFactory,
      FullscreenAdLoader repo) {
    // Throws NullPointerException if loadFullscreenAd returns null, so a null loader never reaches
    // the graph.
    return Preconditions.checkNotNullFromProvides(contentFactory.loadFullscreenAd(repo));
  }

  @Override
  public FullscreenAdLoader get() {
    return provideFeedRepository(contentFactory, repoProvider.get());
  }
}
