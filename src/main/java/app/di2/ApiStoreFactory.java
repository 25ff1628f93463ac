package app.di2;

import app.config.ConfigService;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Supplies the ConfigService that StoreFactory feeds into RemoteConfigRepository. It is built by
 * NetworkModule.provideRemoteConfigApi from an OkHttpClient.
 */
public final class ApiStoreFactory implements Factory<ConfigService> {
    private final NetworkModule module;
    private final Provider<OkHttpClient> clientProvider;

    public ApiStoreFactory(NetworkModule networkModule, Provider<OkHttpClient> clientProvider) {
        this.module = networkModule;
        this.clientProvider = clientProvider;
    }

    public static ConfigService provide(NetworkModule networkModule, OkHttpClient httpClient) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideRemoteConfigApi(httpClient));
    }

    public static ApiStoreFactory create(NetworkModule networkModule, Provider<OkHttpClient> clientProvider) {
        return new ApiStoreFactory(networkModule, clientProvider);
    }

    @Override
    public ConfigService get() {
        // The OkHttpClient is resolved again on each call.
        return provide(this.module, this.clientProvider.get());
    }
}
