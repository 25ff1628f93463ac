package app.di2;

import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.deliverance.DeliveranceApi;
import yc.a0_2;

/**
 * Supplies DeliveranceApi from NetworkModule.provideDeliveranceApi. Besides ExpConfig and an a0_2,
 * it takes a plain String base URL. ConfigStringFactory and IdentifierFactory both yield a String,
 * so the type alone does not select which one arrives.
 */
public final class DeliveranceApiFactory implements Factory<DeliveranceApi> {
    private final NetworkModule module;
    private final Provider<ExpConfig> configProvider;
    private final Provider<a0_2> clientProvider;
    private final Provider<String> baseUrlProvider;

    public DeliveranceApiFactory(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<a0_2> clientProvider, Provider<String> baseUrlProvider) {
        this.module = networkModule;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    public static DeliveranceApiFactory create(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<a0_2> clientProvider, Provider<String> baseUrlProvider) {
        return new DeliveranceApiFactory(networkModule, configProvider, clientProvider, baseUrlProvider);
    }

    public static DeliveranceApi provide(NetworkModule networkModule, ExpConfig expConfig, a0_2 httpClient, String baseUrl) {
        return Preconditions.e(networkModule.provideDeliveranceApi(expConfig, httpClient, baseUrl));
    }

    @Override
    public DeliveranceApi get() {
        // Each call resolves ExpConfig, then the a0_2, then the base URL.
        return provide(this.module, this.configProvider.get(), this.clientProvider.get(), this.baseUrlProvider.get());
    }
}
