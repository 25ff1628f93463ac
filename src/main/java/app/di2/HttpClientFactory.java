/*
 * Connects Dagger to NetworkModule's provideHttpClient. The factory keeps the module and an
 * AppSettings provider, and get() resolves the settings before calling the static method.
 */
package app.di2;

import app.config2.AppSettings;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Supplies the OkHttpClient type from NetworkModule's provideHttpClient, built from AppSettings fetched on
 * every get(). No client is cached here.
 */
public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * The client is built from whatever this provider returns at the moment get() runs.
   */
  private final Provider<AppSettings> appSettings;

  public HttpClientFactory(NetworkModule module, Provider<AppSettings> appSettings) {
    this.module = module;
    this.appSettings = appSettings;
  }

  public static HttpClientFactory create(NetworkModule module,
      Provider<AppSettings> appSettings) {
    return new HttpClientFactory(module, appSettings);
  }

  public static OkHttpClient provideHttpClient(NetworkModule instance, AppSettings appSettings) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(appSettings));
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient(module, appSettings.get());
  }
}
