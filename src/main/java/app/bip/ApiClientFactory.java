package app.bip;

import s6.b_2;

import se.brinevo.api.bip.BipApiService;

/**
 * Creates a BipTokenService from a BipApiService and an ApiKeySource.
 */
public final class ApiClientFactory implements b_2<BipTokenService> {
  private final m9.a_2<BipApiService> serviceProvider;
  private final m9.a_2<ApiKeySource> apiKeyProvider;

  public ApiClientFactory(m9.a_2<BipApiService> serviceProvider, m9.a_2<ApiKeySource> apiKeyProvider) {
    this.serviceProvider = serviceProvider;
    this.apiKeyProvider = apiKeyProvider;
  }

  public static ApiClientFactory create(m9.a_2<BipApiService> serviceProvider, m9.a_2<ApiKeySource> apiKeyProvider) {
    return new ApiClientFactory(serviceProvider, apiKeyProvider);
  }

  public static BipTokenService newInstance(BipApiService service, ApiKeySource apiKeySource) {
    return new BipTokenService(service, apiKeySource);
  }

  @Override
  public BipTokenService get() {
    // Builds a new BipTokenService on every call and reads both providers each time, with no
    // caching.
    return newInstance(serviceProvider.get(), apiKeyProvider.get());
  }
}
