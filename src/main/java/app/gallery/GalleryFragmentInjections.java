/*
 * Stores the given view model factory straight into the viewModelFactory field of the passed
 * GalleryFragment, replacing any earlier value.
 */
package app.gallery;

import androidx.lifecycle.ViewModelProvider;

import se.brinevo.lib.content.gallery.GalleryFragment;

public final class GalleryFragmentInjections {
  public static void injectViewModelFactory(GalleryFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
