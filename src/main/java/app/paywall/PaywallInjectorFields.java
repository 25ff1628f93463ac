package app.paywall;

import androidx.lifecycle.l0_2;

/**
 * Sets the fragment's field directly, so that field must stay visible to this package.
 */
public final class PaywallInjectorFields {
  public static void setViewModelFactory(PaywallSheetFragment instance,
      l0_2.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
