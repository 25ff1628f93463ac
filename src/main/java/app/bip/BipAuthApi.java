package app.bip;

import se.brinevo.api.bip.models.ClientCredentials;
import se.brinevo.api.bip.models.Tokens;
import se.brinevo.lib.account.bip.BipSession;

/**
 * Each method returns a t8.m_2 that wraps its result type.
 */
public interface BipAuthApi {
  t8.m_2<Tokens> requestTokens(String code, ClientCredentials credentials, String url);
  t8.m_2<Tokens> refreshTokens(BipSession session);
  t8.m_2<ClientCredentials> fetchClientCredentials();
}
