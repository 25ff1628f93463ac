package app.bip;

import se.brinevo.api.bip.models.ClientCredentials;
import se.brinevo.api.bip.models.Tokens;
import se.brinevo.lib.account.bip.BipSession;

/**
 * Each method returns a Single that wraps its result type.
 */
public interface BipAuthApi {
  io.reactivex.Single<Tokens> requestTokens(String code, ClientCredentials credentials, String url);
  io.reactivex.Single<Tokens> refreshTokens(BipSession session);
  io.reactivex.Single<ClientCredentials> fetchClientCredentials();
}
