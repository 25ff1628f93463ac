/*
 * Supplies an ApiEventsRepository to Dagger's generated graph. It resolves five dependencies from
 * their providers and passes them, with the owning ApiEventsModule, to createApiEventsRepository.
 * The static create and provide methods let generated code build the factory or call the module
 * method without an instance. get() is the instance path: it resolves each provider and delegates
 * to provide.
 */
package consent.di;

import app.remote.ConsentRepository;

import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.SdkInstance;
import io.didomi.sdk.apiEvents.ApiEventsFactory;
import io.didomi.sdk.apiEvents.ApiEventsRepository;
import io.didomi.sdk.remote.ConnectivityHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiEventsRepositoryFactory implements Factory<ApiEventsRepository> {
    private final Provider<ApiEventsFactory> apiEventsFactory;
    private final Provider<ContextHelper> configuration;
    private final Provider<ConnectivityHelper> connectivityHelper;
    private final ApiEventsModule module;
    private final Provider<ConsentRepository> repository;
    private final Provider<SdkInstance> sdkState;

    /**
     * The parameter order, not the parameter names, decides which field each provider lands in, so
     * generated callers must pass them in exactly this order.
     */
    public ApiEventsRepositoryFactory(ApiEventsModule module, Provider<ApiEventsFactory> module2, Provider<ConnectivityHelper> provider, Provider<ContextHelper> module3, Provider<SdkInstance> module4, Provider<ConsentRepository> provider2) {
        this.module = module;
        this.apiEventsFactory = module2;
        this.connectivityHelper = provider;
        this.configuration = module3;
        this.sdkState = module4;
        this.repository = provider2;
    }

    public static ApiEventsRepositoryFactory create(ApiEventsModule module, Provider<ApiEventsFactory> module2, Provider<ConnectivityHelper> provider, Provider<ContextHelper> module3, Provider<SdkInstance> module4, Provider<ConsentRepository> provider2) {
        return new ApiEventsRepositoryFactory(module, module2, provider, module3, module4, provider2);
    }

    public static ApiEventsRepository provide(ApiEventsModule module, ApiEventsFactory module2, ConnectivityHelper module3, ContextHelper module4, SdkInstance module5, ConsentRepository module6) {
        // A null from the module method makes Dagger's check throw instead of handing null into
        // the graph.
        return Preconditions.checkNotNullFromProvides(module.createApiEventsRepository(module2, module3, module4, module5, module6));
    }

    @Override // javax.inject.Provider
    public ApiEventsRepository get() {
        return provide(this.module, this.apiEventsFactory.get(), this.connectivityHelper.get(), this.configuration.get(), this.sdkState.get(), this.repository.get());
    }
}
