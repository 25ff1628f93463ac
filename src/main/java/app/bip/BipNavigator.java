/*
 * Extends SessionManager with redirect and logout URI streams. Its three default methods map
 * straight onto the SessionManager calls refreshSession, handleLoginResponse and finishLogout.
 */
package app.bip;

import android.net.Uri;

import app.entitlement.SessionManager;

import io.reactivex.Completable;

public interface BipNavigator extends SessionManager {
  default Completable getBipState() { return refreshSession(); }
  default boolean isAllowedUrl(String url) { return handleLoginResponse(url); }
  Uri getRedirectUri();
  io.reactivex.Single<Uri> observeUri();
  io.reactivex.Single<Uri> observeLogout();
  default void reset() { finishLogout(); }
}
