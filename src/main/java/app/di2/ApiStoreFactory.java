package app.di2;

import app.config.ConfigService;
import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import yc.a0_2;

/**
 * Supplies the ConfigService that StoreFactory feeds into RemoteConfigRepository. It is built by
 * NetworkModule.provideRemoteConfigApi from an a0_2.
 */
public final class ApiStoreFactory implements Factory<ConfigService> {
    private final NetworkModule module;
    private final Provider<a0_2> clientProvider;

    public ApiStoreFactory(NetworkModule networkModule, Provider<a0_2> clientProvider) {
        this.module = networkModule;
        this.clientProvider = clientProvider;
    }

    public static ConfigService provide(NetworkModule networkModule, a0_2 httpClient) {
        return Preconditions.e(networkModule.provideRemoteConfigApi(httpClient));
    }

    public static ApiStoreFactory create(NetworkModule networkModule, Provider<a0_2> clientProvider) {
        return new ApiStoreFactory(networkModule, clientProvider);
    }

    @Override
    public ConfigService get() {
        // The a0_2 is resolved again on each call.
        return provide(this.module, this.clientProvider.get());
    }
}
