package app.gallery;

import app.injection.ThemeResolver;

import java.util.List;

import m9.a_2;

import s6.b_2;

import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage;
import se.brinevo.lib.content.gallery.GalleryViewModel;

public final class GalleryViewModelFactory implements b_2<GalleryViewModel> {
  private final a_2<ThemeResolver> savedStateHandle;

  private final a_2<List<ArticleBodyImage>> imagesProvider;

  private final a_2<String> articleIdProvider;

  private final a_2<String> videoUrlProvider;

  private final a_2<Integer> videoIndexProvider;

  public GalleryViewModelFactory(a_2<ThemeResolver> savedStateHandle,
      a_2<List<ArticleBodyImage>> imagesProvider, a_2<String> articleIdProvider,
      a_2<String> videoUrlProvider, a_2<Integer> videoIndexProvider) {
    this.savedStateHandle = savedStateHandle;
    this.imagesProvider = imagesProvider;
    this.articleIdProvider = articleIdProvider;
    this.videoUrlProvider = videoUrlProvider;
    this.videoIndexProvider = videoIndexProvider;
  }

  public static GalleryViewModelFactory create(a_2<ThemeResolver> savedStateHandle,
      a_2<List<ArticleBodyImage>> imagesProvider, a_2<String> articleIdProvider,
      a_2<String> videoUrlProvider, a_2<Integer> videoIndexProvider) {
    return new GalleryViewModelFactory(savedStateHandle, imagesProvider, articleIdProvider, videoUrlProvider, videoIndexProvider);
  }

  public static GalleryViewModel newInstance(ThemeResolver savedStateHandle,
      List<ArticleBodyImage> images, String articleId, String videoUrl, int videoIdx) {
    // Argument order must match the GalleryViewModel constructor. articleId and videoUrl are both
    // String, so swapping them still compiles.
    return new GalleryViewModel(savedStateHandle, images, articleId, videoUrl, videoIdx);
  }

  @Override
  public GalleryViewModel get() {
    // Providers are read on every get, so each call builds a new GalleryViewModel from current
    // values. A null video index throws NullPointerException when unboxed.
    return newInstance(savedStateHandle.get(), imagesProvider.get(), articleIdProvider.get(), videoUrlProvider.get(), videoIndexProvider.get().intValue());
  }
}
