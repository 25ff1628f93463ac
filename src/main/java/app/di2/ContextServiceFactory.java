/*
 * Builds a StyleProvider from AppModule.provideSymbolSpanner using a Context and a
 * SymbolStylerFactory. get resolves the Context first, then the SymbolStylerFactory, and passes
 * both to the static provide, which turns a null result into a NullPointerException.
 */
package app.di2;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import styledtext.StyleProvider;
import styledtext.SymbolStylerFactory;

public final class ContextServiceFactory implements Factory<StyleProvider> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    /**
     * Despite its name, configProvider yields the SymbolStylerFactory, the type that
     * RuntimeServiceFactory produces from four further inputs.
     */
    private final Provider<SymbolStylerFactory> configProvider;

    public ContextServiceFactory(AppModule appModule, Provider<Context> contextProvider, Provider<SymbolStylerFactory> configProvider) {
        this.module = appModule;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static StyleProvider provide(AppModule appModule, Context context, SymbolStylerFactory symbolStylerFactory) {
        return Preconditions.checkNotNullFromProvides(appModule.provideSymbolSpanner(context, symbolStylerFactory));
    }

    public static ContextServiceFactory create(AppModule appModule, Provider<Context> contextProvider, Provider<SymbolStylerFactory> configProvider) {
        return new ContextServiceFactory(appModule, contextProvider, configProvider);
    }

    @Override
    public StyleProvider get() {
        // Both providers are queried on every call, and this class memoizes nothing.
        return provide(this.module, this.contextProvider.get(), this.configProvider.get());
    }
}
