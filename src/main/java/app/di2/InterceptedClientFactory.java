/*
 * Holds the module, an interceptor provider and a client provider. get resolves the
 * DeviceApiInterceptor first and the incoming OkHttpClient second, then hands both to the static
 * provide. The static provide returns the module's result only after the non-null check, so
 * consumers of this binding see whatever withDeviceInterceptor returns.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.gyarados.DeviceApiInterceptor;
import okhttp3.OkHttpClient;

/**
 * Takes an OkHttpClient and returns an OkHttpClient from NetworkModule.withDeviceInterceptor, adding a
 * DeviceApiInterceptor. clientProvider must resolve to a different OkHttpClient binding than this factory,
 * or get would call itself without end.
 */
public final class InterceptedClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;
    /**
     * Resolved before clientProvider on every get, so if this provider throws, the incoming client
     * is never resolved.
     */
    private final Provider<DeviceApiInterceptor> interceptorProvider;
    private final Provider<OkHttpClient> clientProvider;

    public InterceptedClientFactory(NetworkModule networkModule, Provider<DeviceApiInterceptor> interceptorProvider, Provider<OkHttpClient> clientProvider) {
        this.module = networkModule;
        this.interceptorProvider = interceptorProvider;
        this.clientProvider = clientProvider;
    }

    public static InterceptedClientFactory create(NetworkModule networkModule, Provider<DeviceApiInterceptor> interceptorProvider, Provider<OkHttpClient> clientProvider) {
        return new InterceptedClientFactory(networkModule, interceptorProvider, clientProvider);
    }

    public static OkHttpClient provide(NetworkModule networkModule, DeviceApiInterceptor interceptor, OkHttpClient httpClient) {
        return Preconditions.checkNotNullFromProvides(networkModule.withDeviceInterceptor(interceptor, httpClient));
    }

    @Override
    public OkHttpClient get() {
        // No client is kept; each call runs withDeviceInterceptor again.
        return provide(this.module, this.interceptorProvider.get(), this.clientProvider.get());
    }
}
