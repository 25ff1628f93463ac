/*
 * Dagger factory that builds a DefaultDeviceApi around a DeviceApiService. Each get call takes a
 * service from the injected provider and wraps it in a new DefaultDeviceApi.
 */
package app.article;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.api.gyarados.DeviceApiService;

public final class DeviceServiceFactory implements Factory<DefaultDeviceApi> {
  private final Provider<DeviceApiService> provider;

  public DeviceServiceFactory(Provider<DeviceApiService> provider) {
    this.provider = provider;
  }

  public static DeviceServiceFactory create(Provider<DeviceApiService> provider) {
    return new DeviceServiceFactory(provider);
  }

  /**
   * This static method lets generated code build the instance directly from a service it already
   * holds.
   */
  public static DefaultDeviceApi provideDeviceService(DeviceApiService service) {
    return new DefaultDeviceApi(service);
  }

  @Override
  public DefaultDeviceApi get() {
    return provideDeviceService(provider.get());
  }
}
