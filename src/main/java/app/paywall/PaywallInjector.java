/*
 * Injects a PaywallSheetFragment; its nested factory creates injectors with no arguments.
 */
package app.paywall;

public interface PaywallInjector {
  void inject(PaywallSheetFragment fragment);

  interface PaywallInjectorFactory {
    PaywallInjector create();
  }
}
