package app.debug;

import androidx.lifecycle.ViewModelProvider;

import app.navigation.Dispatcher;

/**
 * Static helpers that write injected values straight into a DebugMenuFragment's fields.
 */
public final class DebugInjectorFields {
  public static void setViewModelFactory(DebugMenuFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setRouter(DebugMenuFragment instance, Dispatcher router) {
    // Writes the router argument into the fragment's dispatcher field.
    instance.dispatcher = router;
  }
}
