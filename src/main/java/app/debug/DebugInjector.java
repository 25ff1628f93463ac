/*
 * Injects a DebugMenuFragment; the nested factory creates injectors with no arguments.
 */
package app.debug;

public interface DebugInjector {
  void inject(DebugMenuFragment fragment);

  interface DebugInjectorFactory {
    DebugInjector create();
  }
}
