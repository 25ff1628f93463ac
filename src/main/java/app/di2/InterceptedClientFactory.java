package app.di2;

import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import se.brinevo.api.gyarados.DeviceApiInterceptor;
import yc.a0_2;

/**
 * Takes an a0_2 and returns an a0_2 from NetworkModule.withDeviceInterceptor, adding a
 * DeviceApiInterceptor. clientProvider must resolve to a different a0_2 binding than this factory,
 * or get would call itself without end.
 */
public final class InterceptedClientFactory implements Factory<a0_2> {
    private final NetworkModule module;
    private final Provider<DeviceApiInterceptor> interceptorProvider;
    private final Provider<a0_2> clientProvider;

    public InterceptedClientFactory(NetworkModule networkModule, Provider<DeviceApiInterceptor> interceptorProvider, Provider<a0_2> clientProvider) {
        this.module = networkModule;
        this.interceptorProvider = interceptorProvider;
        this.clientProvider = clientProvider;
    }

    public static InterceptedClientFactory create(NetworkModule networkModule, Provider<DeviceApiInterceptor> interceptorProvider, Provider<a0_2> clientProvider) {
        return new InterceptedClientFactory(networkModule, interceptorProvider, clientProvider);
    }

    public static a0_2 provide(NetworkModule networkModule, DeviceApiInterceptor interceptor, a0_2 httpClient) {
        return Preconditions.e(networkModule.withDeviceInterceptor(interceptor, httpClient));
    }

    @Override
    public a0_2 get() {
        // The interceptor is resolved before the client on each call.
        return provide(this.module, this.interceptorProvider.get(), this.clientProvider.get());
    }
}
