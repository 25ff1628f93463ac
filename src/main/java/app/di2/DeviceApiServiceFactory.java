/*
 * Produces a DeviceApiService by calling NetworkModule's provideDeviceApi with ExpConfig, an
 * OkHttpClient and a JsonParser. The constructor only stores the providers. Each get() resolves
 * them and routes through the static provideDeviceApiService, so whether the same service comes
 * back depends on the providers and the module, not on this factory.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.JsonParser;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.gyarados.DeviceApiService;

import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class DeviceApiServiceFactory implements Factory<DeviceApiService> {
  private final NetworkModule module;

  private final Provider<ExpConfig> config;

  /**
   * Holds the OkHttpClient provider; its value is the module's second argument.
   */
  private final Provider<OkHttpClient> tokenProvider;

  private final Provider<JsonParser> parser;

  public DeviceApiServiceFactory(NetworkModule module, Provider<ExpConfig> config,
      Provider<OkHttpClient> tokenProvider, Provider<JsonParser> parser) {
    this.module = module;
    this.config = config;
    this.tokenProvider = tokenProvider;
    this.parser = parser;
  }

  public static DeviceApiServiceFactory create(NetworkModule module,
      Provider<ExpConfig> config, Provider<OkHttpClient> tokenProvider,
      Provider<JsonParser> parser) {
    return new DeviceApiServiceFactory(module, config, tokenProvider, parser);
  }

  public static DeviceApiService provideDeviceApiService(NetworkModule instance, ExpConfig config,
      OkHttpClient tokenProvider, JsonParser parser) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceApi(config, tokenProvider, parser));
  }

  @Override
  public DeviceApiService get() {
    // Arguments are evaluated left to right, so config is fetched before the OkHttpClient value and the
    // parser.
    return provideDeviceApiService(module, config.get(), tokenProvider.get(), parser.get());
  }
}
