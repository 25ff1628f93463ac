/*
 * Builds GalleryViewModel objects from five providers. The constructor or create stores the
 * providers, and each get call asks every provider for a value and passes the results to
 * newInstance.
 */
package app.gallery;

import app.injection.ThemeResolver;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage;
import se.brinevo.lib.content.gallery.GalleryViewModel;

public final class GalleryViewModelFactory implements Factory<GalleryViewModel> {
  /**
   * Supplies the ThemeResolver passed as the first GalleryViewModel argument.
   */
  private final Provider<ThemeResolver> savedStateHandle;

  private final Provider<List<ArticleBodyImage>> imagesProvider;

  private final Provider<String> articleIdProvider;

  private final Provider<String> videoUrlProvider;

  /**
   * Boxed provider; get unboxes it with intValue, so a null value here throws
   * NullPointerException.
   */
  private final Provider<Integer> videoIndexProvider;

  public GalleryViewModelFactory(Provider<ThemeResolver> savedStateHandle,
      Provider<List<ArticleBodyImage>> imagesProvider, Provider<String> articleIdProvider,
      Provider<String> videoUrlProvider, Provider<Integer> videoIndexProvider) {
    this.savedStateHandle = savedStateHandle;
    this.imagesProvider = imagesProvider;
    this.articleIdProvider = articleIdProvider;
    this.videoUrlProvider = videoUrlProvider;
    this.videoIndexProvider = videoIndexProvider;
  }

  /**
   * Static alternative to the constructor that takes the same providers in the same order.
   */
  public static GalleryViewModelFactory create(Provider<ThemeResolver> savedStateHandle,
      Provider<List<ArticleBodyImage>> imagesProvider, Provider<String> articleIdProvider,
      Provider<String> videoUrlProvider, Provider<Integer> videoIndexProvider) {
    return new GalleryViewModelFactory(savedStateHandle, imagesProvider, articleIdProvider, videoUrlProvider, videoIndexProvider);
  }

  /**
   * Builds a view model from already resolved values without touching any provider; get delegates
   * here.
   */
  public static GalleryViewModel newInstance(ThemeResolver savedStateHandle,
      List<ArticleBodyImage> images, String articleId, String videoUrl, int videoIdx) {
    return new GalleryViewModel(savedStateHandle, images, articleId, videoUrl, videoIdx);
  }

  /**
   * Each call creates a new view model and caches nothing, querying the providers left to right
   * once per call.
   */
  @Override
  public GalleryViewModel get() {
    return newInstance(savedStateHandle.get(), imagesProvider.get(), articleIdProvider.get(), videoUrlProvider.get(), videoIndexProvider.get().intValue());
  }
}
