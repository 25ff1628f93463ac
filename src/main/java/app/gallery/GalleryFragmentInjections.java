package app.gallery;

import androidx.lifecycle.l0_2;

import se.brinevo.lib.content.gallery.GalleryFragment;

public final class GalleryFragmentInjections {
  /**
   * Writes the field directly, so viewModelFactory must stay public on GalleryFragment, which
   * lives in another package.
   */
  public static void injectViewModelFactory(GalleryFragment instance,
      l0_2.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
