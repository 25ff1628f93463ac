/*
 * Declares an injector that fills a GalleryFragment's members, plus a factory that builds one from
 * an article id, image list, title and position.
 */
package app.gallery;

import java.util.List;

import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage;
import se.brinevo.lib.content.gallery.GalleryFragment;

public interface GalleryFragmentInjector {
  void injectMembers(GalleryFragment instance);

  public static interface Factory {
    GalleryFragmentInjector create(String articleId, List<ArticleBodyImage> images, String title,
        int position);
  }
}
