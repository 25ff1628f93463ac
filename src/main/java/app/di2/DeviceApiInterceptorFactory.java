/*
 * Creates a DeviceApiInterceptor through NetworkModule's provideDeviceApiInterceptor, feeding it
 * AppSettings, Meowth, a DeviceApiAccessTokenProvider and SharedPreferences. The constructor only
 * stores the providers. get() pulls each dependency from its provider at call time and passes them
 * to the static method, so nothing but the providers is held between calls.
 */
package app.di2;

import android.content.SharedPreferences;

import app.config2.AppSettings;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.gyarados.DeviceApiAccessTokenProvider;
import se.brinevo.api.gyarados.DeviceApiInterceptor;
import se.brinevo.api.meowth.Meowth;

public final class DeviceApiInterceptorFactory implements Factory<DeviceApiInterceptor> {
  private final NetworkModule module;

  /**
   * Typed as AppSettings whatever its name; its value is the first argument to the module method.
   */
  private final Provider<AppSettings> tokenSource;

  private final Provider<Meowth> meowth;

  private final Provider<DeviceApiAccessTokenProvider> tokenProvider;

  private final Provider<SharedPreferences> preferences;

  public DeviceApiInterceptorFactory(NetworkModule module, Provider<AppSettings> tokenSource,
      Provider<Meowth> meowth, Provider<DeviceApiAccessTokenProvider> tokenProvider,
      Provider<SharedPreferences> preferences) {
    this.module = module;
    this.tokenSource = tokenSource;
    this.meowth = meowth;
    this.tokenProvider = tokenProvider;
    this.preferences = preferences;
  }

  public static DeviceApiInterceptorFactory create(NetworkModule module,
      Provider<AppSettings> tokenSource, Provider<Meowth> meowth,
      Provider<DeviceApiAccessTokenProvider> tokenProvider,
      Provider<SharedPreferences> preferences) {
    return new DeviceApiInterceptorFactory(module, tokenSource, meowth, tokenProvider, preferences);
  }

  public static DeviceApiInterceptor provideDeviceApiInterceptor(NetworkModule instance,
      AppSettings tokenSource, Meowth meowth, DeviceApiAccessTokenProvider tokenProvider,
      SharedPreferences preferences) {
    // Argument order matches the module method's parameters; a null return makes
    // checkNotNullFromProvides throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceApiInterceptor(tokenSource, meowth, tokenProvider, preferences));
  }

  @Override
  public DeviceApiInterceptor get() {
    // Providers are queried left to right: settings, Meowth, token provider, then preferences.
    return provideDeviceApiInterceptor(module, tokenSource.get(), meowth.get(), tokenProvider.get(), preferences.get());
  }
}
