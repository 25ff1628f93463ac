package app.di2;

import app.config2.AppSettings;
import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import yc.a0_2;

/**
 * Supplies the a0_2 type from NetworkModule's provideHttpClient, built from AppSettings fetched on
 * every get(). No client is cached here.
 */
public final class HttpClientFactory implements Factory<a0_2> {
  private final NetworkModule module;

  private final Provider<AppSettings> appSettings;

  public HttpClientFactory(NetworkModule module, Provider<AppSettings> appSettings) {
    this.module = module;
    this.appSettings = appSettings;
  }

  public static HttpClientFactory create(NetworkModule module,
      Provider<AppSettings> appSettings) {
    return new HttpClientFactory(module, appSettings);
  }

  public static a0_2 provideHttpClient(NetworkModule instance, AppSettings appSettings) {
    return Preconditions.e(instance.provideHttpClient(appSettings));
  }

  @Override
  public a0_2 get() {
    return provideHttpClient(module, appSettings.get());
  }
}
