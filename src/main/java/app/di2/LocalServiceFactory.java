/*
 * Supplies a Versioned value from AppModule.provideCookieStore and takes no inputs; get only
 * forwards to the static provide.
 */
package app.di2;

import app.config2.Versioned;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalServiceFactory implements Factory<Versioned> {
    private final AppModule module;

    public LocalServiceFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static Versioned provide(AppModule appModule) {
        // The module's result is bound as Versioned, and a null from the module raises
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(appModule.provideCookieStore());
    }

    public static LocalServiceFactory create(AppModule appModule) {
        return new LocalServiceFactory(appModule);
    }

    @Override
    public Versioned get() {
        return provide(this.module);
    }
}
