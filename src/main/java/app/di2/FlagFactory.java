/*
 * Builds AppSettings from a single boolean through AppModule.provideAppEnvironment. get unboxes
 * the provider's Boolean and hands it to the static provide, which null-checks the result.
 */
package app.di2;

import app.config2.AppSettings;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlagFactory implements Factory<AppSettings> {
    private final AppModule module;
    private final Provider<Boolean> flagProvider;

    public FlagFactory(AppModule appModule, Provider<Boolean> flagProvider) {
        this.module = appModule;
        this.flagProvider = flagProvider;
    }

    public static AppSettings provide(AppModule appModule, boolean flag) {
        return Preconditions.checkNotNullFromProvides(appModule.provideAppEnvironment(flag));
    }

    public static FlagFactory create(AppModule appModule, Provider<Boolean> flagProvider) {
        return new FlagFactory(appModule, flagProvider);
    }

    @Override
    public AppSettings get() {
        // Unboxing with booleanValue means that a null from flagProvider throws
        // NullPointerException here, before provideAppEnvironment runs.
        return provide(this.module, this.flagProvider.get().booleanValue());
    }
}
