package app.bip;

import android.net.Uri;

import app.entitlement.SessionManager;

import t8.b_2;

/**
 * Extends SessionManager, so an implementation can also fill any SessionManager dependency.
 */
public interface BipNavigator extends SessionManager {
  b_2 getBipState();
  boolean isAllowedUrl(String url);
  Uri getRedirectUri();
  t8.m_2<Uri> observeUri();
  t8.m_2<Uri> observeLogout();
  void reset();
}
