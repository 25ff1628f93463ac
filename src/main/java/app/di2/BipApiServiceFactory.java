package app.di2;

import se.brinevo.api.JsonParser;
import se.brinevo.api.bip.BipApiService;
import se.brinevo.api.config.model.ExpConfig;
import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import yc.a0_2;

/**
 * Supplies BipApiService from NetworkModule.provideBipApi, using ExpConfig, an a0_2 and a
 * JsonParser. Unlike most factories beside it, it is backed by NetworkModule rather than
 * AppModule.
 */
public final class BipApiServiceFactory implements Factory<BipApiService> {
    private final NetworkModule module;
    private final Provider<ExpConfig> configProvider;
    private final Provider<a0_2> clientProvider;
    private final Provider<JsonParser> parserProvider;

    public BipApiServiceFactory(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<a0_2> clientProvider, Provider<JsonParser> parserProvider) {
        this.module = networkModule;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
        this.parserProvider = parserProvider;
    }

    public static BipApiService provide(NetworkModule networkModule, ExpConfig expConfig, a0_2 httpClient, JsonParser jsonParser) {
        return Preconditions.e(networkModule.provideBipApi(expConfig, httpClient, jsonParser));
    }

    public static BipApiServiceFactory create(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<a0_2> clientProvider, Provider<JsonParser> parserProvider) {
        return new BipApiServiceFactory(networkModule, configProvider, clientProvider, parserProvider);
    }

    @Override
    public BipApiService get() {
        // Each call resolves the three providers, ExpConfig first, and builds the service from
        // whatever config they return.
        return provide(this.module, this.configProvider.get(), this.clientProvider.get(), this.parserProvider.get());
    }
}
