package app.di2;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.deliverance.DeliveranceApi;
import okhttp3.OkHttpClient;

/**
 * Supplies DeliveranceApi from NetworkModule.provideDeliveranceApi. Besides ExpConfig and an OkHttpClient,
 * it takes a plain String base URL. ConfigStringFactory and IdentifierFactory both yield a String,
 * so the type alone does not select which one arrives.
 */
public final class DeliveranceApiFactory implements Factory<DeliveranceApi> {
    private final NetworkModule module;
    private final Provider<ExpConfig> configProvider;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<String> baseUrlProvider;

    public DeliveranceApiFactory(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<OkHttpClient> clientProvider, Provider<String> baseUrlProvider) {
        this.module = networkModule;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    public static DeliveranceApiFactory create(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<OkHttpClient> clientProvider, Provider<String> baseUrlProvider) {
        return new DeliveranceApiFactory(networkModule, configProvider, clientProvider, baseUrlProvider);
    }

    public static DeliveranceApi provide(NetworkModule networkModule, ExpConfig expConfig, OkHttpClient httpClient, String baseUrl) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideDeliveranceApi(expConfig, httpClient, baseUrl));
    }

    @Override
    public DeliveranceApi get() {
        // Each call resolves ExpConfig, then the OkHttpClient, then the base URL.
        return provide(this.module, this.configProvider.get(), this.clientProvider.get(), this.baseUrlProvider.get());
    }
}
