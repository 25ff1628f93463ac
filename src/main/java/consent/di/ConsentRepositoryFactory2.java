/*
 * Provides the app.remote ConsentRepository, which comes from
 * NetworkModule.createHttpRequestHelper given a resolved ContextHelper. It is a different type
 * from the same-named ConsentRepository in the sdk package.
 */
package consent.di;

import app.remote.ConsentRepository;

import io.didomi.sdk.ContextHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConsentRepositoryFactory2 implements Factory<ConsentRepository> {
    private final Provider<ContextHelper> configuration;
    private final NetworkModule module;

    public ConsentRepositoryFactory2(NetworkModule module, Provider<ContextHelper> provider) {
        this.module = module;
        this.configuration = provider;
    }

    public static ConsentRepositoryFactory2 create(NetworkModule module, Provider<ContextHelper> provider) {
        return new ConsentRepositoryFactory2(module, provider);
    }

    public static ConsentRepository provide(NetworkModule module, ContextHelper module2) {
        return Preconditions.checkNotNullFromProvides(module.createHttpRequestHelper(module2));
    }

    @Override // javax.inject.Provider
    public ConsentRepository get() {
        // The ContextHelper is resolved first and then handed to provide, which applies the
        // not-null check.
        return provide(this.module, this.configuration.get());
    }
}
