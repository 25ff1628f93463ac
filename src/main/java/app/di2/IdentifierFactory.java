/*
 * Yields a String by passing a RawResourceSource to AppModule.provideWidgetHtmlTemplate. get
 * resolves the source on each call and delegates to the static provide.
 */
package app.di2;

import app.util.RawResourceSource;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IdentifierFactory implements Factory<String> {
    private final AppModule module;
    /**
     * Despite its name, keyProvider supplies the RawResourceSource that is handed to
     * provideWidgetHtmlTemplate.
     */
    private final Provider<RawResourceSource> keyProvider;

    public IdentifierFactory(AppModule appModule, Provider<RawResourceSource> keyProvider) {
        this.module = appModule;
        this.keyProvider = keyProvider;
    }

    public static String provide(AppModule appModule, RawResourceSource rawResourceSource) {
        // A null template raises NullPointerException here instead of being injected.
        return Preconditions.checkNotNullFromProvides(appModule.provideWidgetHtmlTemplate(rawResourceSource));
    }

    public static IdentifierFactory create(AppModule appModule, Provider<RawResourceSource> keyProvider) {
        return new IdentifierFactory(appModule, keyProvider);
    }

    @Override
    public String get() {
        return provide(this.module, this.keyProvider.get());
    }
}
