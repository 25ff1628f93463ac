package app.di2;

import android.content.Context;

import app.config2.AppSettings;
import app.util.ConnectivityMonitor;
import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import styledtext.SymbolStylerFactory;
import yc.a0_2;

/**
 * Supplies a SymbolStylerFactory through AppModule.provideImageLoader, from a Context, an a0_2,
 * AppSettings and a ConnectivityMonitor. ContextServiceFactory consumes this type, so building a
 * StyleProvider pulls in every one of these.
 */
public final class RuntimeServiceFactory implements Factory<SymbolStylerFactory> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<a0_2> clientProvider;
    private final Provider<AppSettings> settingsProvider;
    /**
     * Despite its name, keyProvider supplies the ConnectivityMonitor.
     */
    private final Provider<ConnectivityMonitor> keyProvider;

    public RuntimeServiceFactory(AppModule appModule, Provider<Context> contextProvider, Provider<a0_2> clientProvider, Provider<AppSettings> settingsProvider, Provider<ConnectivityMonitor> keyProvider) {
        this.module = appModule;
        this.contextProvider = contextProvider;
        this.clientProvider = clientProvider;
        this.settingsProvider = settingsProvider;
        this.keyProvider = keyProvider;
    }

    public static RuntimeServiceFactory create(AppModule appModule, Provider<Context> contextProvider, Provider<a0_2> clientProvider, Provider<AppSettings> settingsProvider, Provider<ConnectivityMonitor> keyProvider) {
        return new RuntimeServiceFactory(appModule, contextProvider, clientProvider, settingsProvider, keyProvider);
    }

    public static SymbolStylerFactory provide(AppModule appModule, Context context, a0_2 httpClient, AppSettings appSettings, ConnectivityMonitor connectivityMonitor) {
        return Preconditions.e(appModule.provideImageLoader(context, httpClient, appSettings, connectivityMonitor));
    }

    @Override
    public SymbolStylerFactory get() {
        // On each call the providers resolve in this order: Context, a0_2, AppSettings,
        // ConnectivityMonitor.
        return provide(this.module, this.contextProvider.get(), this.clientProvider.get(), this.settingsProvider.get(), this.keyProvider.get());
    }
}
