/*
 * Provides the RepositoryHolder from ConsentUiModule.createThemeProvider, which takes no
 * arguments, so this factory depends on nothing but the module.
 */
package consent.di;

import app.consent.util.RepositoryHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryHolderFactory implements Factory<RepositoryHolder> {
    private final ConsentUiModule module;

    public RepositoryHolderFactory(ConsentUiModule module) {
        this.module = module;
    }

    public static RepositoryHolderFactory create(ConsentUiModule module) {
        return new RepositoryHolderFactory(module);
    }

    public static RepositoryHolder provide(ConsentUiModule module) {
        // A null result throws through Dagger's not-null check instead of being injected.
        return Preconditions.checkNotNullFromProvides(module.createThemeProvider());
    }

    @Override // javax.inject.Provider
    public RepositoryHolder get() {
        return provide(this.module);
    }
}
