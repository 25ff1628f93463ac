package app.bip;

import se.brinevo.lib.account.bip.BipSession;

/**
 * Holds the current BipSession and exposes its access token to callers.
 */
public interface BipSessionStore2 {
  BipSession getSession();
  void setSession(BipSession session);
  boolean isLoggedIn();
  void clearSession();
  String getAccessToken();
}
