/*
 * Provides the ModelStore by calling ConsentUiModule.createViewStrategy with a resolved
 * ContextHelper; the static provide lets generated code skip building this instance.
 */
package consent.di;

import io.didomi.sdk.ContextHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import consent.store.ModelStore;

public final class ModelStoreFactory implements Factory<ModelStore> {
    private final Provider<ContextHelper> configuration;
    private final ConsentUiModule module;

    /**
     * The second parameter is the ContextHelper provider despite its name module2; it is stored in
     * the configuration field.
     */
    public ModelStoreFactory(ConsentUiModule module, Provider<ContextHelper> module2) {
        this.module = module;
        this.configuration = module2;
    }

    public static ModelStoreFactory create(ConsentUiModule module, Provider<ContextHelper> module2) {
        return new ModelStoreFactory(module, module2);
    }

    public static ModelStore provide(ConsentUiModule module, ContextHelper module2) {
        // A null from createViewStrategy triggers Dagger's exception.
        return Preconditions.checkNotNullFromProvides(module.createViewStrategy(module2));
    }

    @Override // javax.inject.Provider
    public ModelStore get() {
        return provide(this.module, this.configuration.get());
    }
}
