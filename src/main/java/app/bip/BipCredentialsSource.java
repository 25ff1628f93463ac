package app.bip;

/**
 * Provides the client id and secret used by login and by URI building.
 */
public interface BipCredentialsSource {
  String getClientId();
  String getClientSecret();
}
