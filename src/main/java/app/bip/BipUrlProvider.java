package app.bip;

import android.net.Uri;

import se.brinevo.api.bip.models.ClientCredentials;

/**
 * Supplies the Uri values for token requests and for login.
 */
public interface BipUrlProvider {
  Uri getTokenUrl(ClientCredentials credentials, boolean usePkce);
  Uri getLoginUrl();
}
