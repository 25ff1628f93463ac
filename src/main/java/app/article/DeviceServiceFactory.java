package app.article;

import m9.a_2;

import s6.b_2;

import se.brinevo.api.gyarados.DeviceApiService;

/**
 * Each get() call asks the provider for a service and wraps it in a new DefaultDeviceApi; nothing
 * is cached here.
 */
public final class DeviceServiceFactory implements b_2<DefaultDeviceApi> {
  private final a_2<DeviceApiService> provider;

  public DeviceServiceFactory(a_2<DeviceApiService> provider) {
    this.provider = provider;
  }

  public static DeviceServiceFactory create(a_2<DeviceApiService> provider) {
    return new DeviceServiceFactory(provider);
  }

  /**
   * Static, so the same construction can be done without a factory instance.
   */
  public static DefaultDeviceApi provideDeviceService(DeviceApiService service) {
    return new DefaultDeviceApi(service);
  }

  @Override
  public DefaultDeviceApi get() {
    return provideDeviceService(provider.get());
  }
}
