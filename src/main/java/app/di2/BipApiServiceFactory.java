/*
 * Holds NetworkModule plus three providers, and each get resolves ExpConfig, then the
 * OkHttpClient, then the JsonParser, before handing them to the static provide. The static provide
 * can also be called directly with ready values, skipping the providers. Both paths end in the
 * same non-null check.
 */
package app.di2;

import se.brinevo.api.JsonParser;
import se.brinevo.api.bip.BipApiService;
import se.brinevo.api.config.model.ExpConfig;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Supplies BipApiService from NetworkModule.provideBipApi, using ExpConfig, an OkHttpClient and a
 * JsonParser. Unlike most factories beside it, it is backed by NetworkModule rather than
 * AppModule.
 */
public final class BipApiServiceFactory implements Factory<BipApiService> {
    private final NetworkModule module;
    private final Provider<ExpConfig> configProvider;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<JsonParser> parserProvider;

    public BipApiServiceFactory(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<OkHttpClient> clientProvider, Provider<JsonParser> parserProvider) {
        this.module = networkModule;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
        this.parserProvider = parserProvider;
    }

    /**
     * Throws NullPointerException if provideBipApi returns null, so a caller never receives a null
     * BipApiService from this method.
     */
    public static BipApiService provide(NetworkModule networkModule, ExpConfig expConfig, OkHttpClient httpClient, JsonParser jsonParser) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideBipApi(expConfig, httpClient, jsonParser));
    }

    public static BipApiServiceFactory create(NetworkModule networkModule, Provider<ExpConfig> configProvider, Provider<OkHttpClient> clientProvider, Provider<JsonParser> parserProvider) {
        return new BipApiServiceFactory(networkModule, configProvider, clientProvider, parserProvider);
    }

    @Override
    public BipApiService get() {
        // Nothing is cached here. Each call runs provideBipApi again with freshly resolved
        // arguments, so any sharing of instances depends on the providers and the module.
        return provide(this.module, this.configProvider.get(), this.clientProvider.get(), this.parserProvider.get());
    }
}
