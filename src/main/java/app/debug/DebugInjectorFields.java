package app.debug;

import androidx.lifecycle.l0_2;

import app.navigation.Dispatcher;

/**
 * Writes straight into the fragment's fields, so those fields must stay visible to this package.
 */
public final class DebugInjectorFields {
  public static void setViewModelFactory(DebugMenuFragment instance, l0_2.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setRouter(DebugMenuFragment instance, Dispatcher router) {
    instance.router = router;
  }
}
