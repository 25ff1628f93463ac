/*
 * Produces a ConnectivityMonitor by handing a resolved Context to AppModule.provideDeviceInfo. get
 * resolves the Context on each call and delegates to the static provide, which turns a null result
 * into a NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.util.ConnectivityMonitor;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextInfoFactory implements Factory<ConnectivityMonitor> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public ContextInfoFactory(AppModule appModule, Provider<Context> contextProvider) {
        this.module = appModule;
        this.contextProvider = contextProvider;
    }

    public static ConnectivityMonitor provide(AppModule appModule, Context context) {
        return Preconditions.checkNotNullFromProvides(appModule.provideDeviceInfo(context));
    }

    public static ContextInfoFactory create(AppModule appModule, Provider<Context> contextProvider) {
        return new ContextInfoFactory(appModule, contextProvider);
    }

    @Override
    public ConnectivityMonitor get() {
        // No instance is kept. A second get calls provideDeviceInfo again with whatever Context
        // the provider returns.
        return provide(this.module, this.contextProvider.get());
    }
}
