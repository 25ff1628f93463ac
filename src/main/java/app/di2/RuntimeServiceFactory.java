/*
 * Holds AppModule and four providers. Each get resolves them and passes the values to the static
 * provide, which calls provideImageLoader and throws NullPointerException if it returns null. The
 * static provide can also be used directly with ready values, skipping the providers. Nothing is
 * cached, so each get reruns provideImageLoader.
 */
package app.di2;

import android.content.Context;

import app.config2.AppSettings;
import app.util.ConnectivityMonitor;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import styledtext.SymbolStylerFactory;
import okhttp3.OkHttpClient;

/**
 * Supplies a SymbolStylerFactory through AppModule.provideImageLoader, from a Context, an OkHttpClient,
 * AppSettings and a ConnectivityMonitor. ContextServiceFactory consumes this type, so building a
 * StyleProvider pulls in every one of these.
 */
public final class RuntimeServiceFactory implements Factory<SymbolStylerFactory> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    /**
     * Typed only as OkHttpClient. InterceptedClientFactory also produces this type, so the type
     * alone does not select which client arrives.
     */
    private final Provider<OkHttpClient> clientProvider;
    /**
     * AppSettings is the type that FlagFactory builds from a boolean.
     */
    private final Provider<AppSettings> settingsProvider;
    /**
     * Despite its name, keyProvider yields the ConnectivityMonitor, the type that
     * ContextInfoFactory produces.
     */
    private final Provider<ConnectivityMonitor> keyProvider;

    public RuntimeServiceFactory(AppModule appModule, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider, Provider<AppSettings> settingsProvider, Provider<ConnectivityMonitor> keyProvider) {
        this.module = appModule;
        this.contextProvider = contextProvider;
        this.clientProvider = clientProvider;
        this.settingsProvider = settingsProvider;
        this.keyProvider = keyProvider;
    }

    public static RuntimeServiceFactory create(AppModule appModule, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider, Provider<AppSettings> settingsProvider, Provider<ConnectivityMonitor> keyProvider) {
        // Only stores the providers; no dependency is resolved until get runs.
        return new RuntimeServiceFactory(appModule, contextProvider, clientProvider, settingsProvider, keyProvider);
    }

    public static SymbolStylerFactory provide(AppModule appModule, Context context, OkHttpClient httpClient, AppSettings appSettings, ConnectivityMonitor connectivityMonitor) {
        return Preconditions.checkNotNullFromProvides(appModule.provideImageLoader(context, httpClient, appSettings, connectivityMonitor));
    }

    @Override
    public SymbolStylerFactory get() {
        // On each call the providers resolve in this order: Context, OkHttpClient, AppSettings,
        // ConnectivityMonitor.
        return provide(this.module, this.contextProvider.get(), this.clientProvider.get(), this.settingsProvider.get(), this.keyProvider.get());
    }
}
