/*
 * Declares an injector that fills a PushContentFragment's members, plus an argument-free factory
 * that produces one.
 */
package app.push2;

import se.brinevo.lib.push.PushContentFragment;

public interface PushContentFragmentInjector {
  void injectMembers(PushContentFragment instance);

  public static interface Factory {
    PushContentFragmentInjector create();
  }
}
