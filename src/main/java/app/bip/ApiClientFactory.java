/*
 * Builds a BipTokenService from a BipApiService and an ApiKeySource. Each dependency is pulled
 * from its Provider only at the moment get() is called.
 */
package app.bip;

import dagger.internal.Factory;

import se.brinevo.api.bip.BipApiService;

public final class ApiClientFactory implements Factory<BipTokenService> {
  private final javax.inject.Provider<BipApiService> serviceProvider;
  private final javax.inject.Provider<ApiKeySource> apiKeyProvider;

  public ApiClientFactory(javax.inject.Provider<BipApiService> serviceProvider, javax.inject.Provider<ApiKeySource> apiKeyProvider) {
    this.serviceProvider = serviceProvider;
    this.apiKeyProvider = apiKeyProvider;
  }

  public static ApiClientFactory create(javax.inject.Provider<BipApiService> serviceProvider, javax.inject.Provider<ApiKeySource> apiKeyProvider) {
    return new ApiClientFactory(serviceProvider, apiKeyProvider);
  }

  public static BipTokenService newInstance(BipApiService service, ApiKeySource apiKeySource) {
    return new BipTokenService(service, apiKeySource);
  }

  @Override
  public BipTokenService get() {
    // Each call asks both providers again and constructs a new BipTokenService. Any reuse of
    // objects depends on what the providers themselves return.
    return newInstance(serviceProvider.get(), apiKeyProvider.get());
  }
}
