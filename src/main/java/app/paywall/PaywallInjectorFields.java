/*
 * Static helper that writes a ViewModelProvider.Factory directly into a PaywallSheetFragment's
 * viewModelFactory field.
 */
package app.paywall;

import androidx.lifecycle.ViewModelProvider;

public final class PaywallInjectorFields {
  public static void setViewModelFactory(PaywallSheetFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
