package app.bip;

/**
 * Supplies the API key string that is handed to BipTokenService.
 */
public interface ApiKeySource {
  String getApiKey();
}
