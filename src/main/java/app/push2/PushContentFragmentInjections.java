/*
 * Writes dependencies straight into a PushContentFragment's fields: the PushTagPresenter argument
 * goes to presenter, and the ActionBarColorTarget argument goes to tracker.
 */
package app.push2;

import app.theme.ActionBarColorTarget;

import se.brinevo.lib.push.PushContentFragment;

public final class PushContentFragmentInjections {
  public static void injectPushHandler(PushContentFragment instance, PushTagPresenter pushHandler) {
    instance.presenter = pushHandler;
  }

  public static void injectNotifier(PushContentFragment instance, ActionBarColorTarget notifier) {
    instance.tracker = notifier;
  }
}
