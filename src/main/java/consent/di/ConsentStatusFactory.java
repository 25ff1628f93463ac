/*
 * Provides the SyncRepository from SyncRepositoryFactory.createSyncRepository, which receives five
 * resolved dependencies: the ConfigurationRepository, the app.remote ConsentRepository, the sdk
 * ConsentRepository, an EventBus and the ApiService. Two different ConsentRepository types meet
 * here, so the sdk one is written fully qualified throughout.
 */
package consent.di;

import app.config3.ConfigurationRepository;
import app.remote.ConsentRepository;

import app.events.EventBus;

import javax.inject.Provider;

import dagger.internal.Factory;

import sync.SyncRepository;

import api.ApiService;

public final class ConsentStatusFactory implements Factory<SyncRepository> {
    private final Provider<ApiService> apiService;
    /**
     * Written fully qualified because the simple name ConsentRepository already refers to the
     * app.remote import.
     */
    private final Provider<io.didomi.sdk.ConsentRepository> didomi;
    private final Provider<EventBus> logger;
    private final SyncRepositoryFactory module;
    private final Provider<ConsentRepository> repository;
    private final Provider<ConfigurationRepository> coreConfig;

    public ConsentStatusFactory(SyncRepositoryFactory module, Provider<ConfigurationRepository> module2, Provider<ConsentRepository> provider, Provider<io.didomi.sdk.ConsentRepository> provider2, Provider<EventBus> provider3, Provider<ApiService> provider4) {
        this.module = module;
        this.coreConfig = module2;
        this.repository = provider;
        this.didomi = provider2;
        this.logger = provider3;
        this.apiService = provider4;
    }

    public static ConsentStatusFactory create(SyncRepositoryFactory module, Provider<ConfigurationRepository> module2, Provider<ConsentRepository> provider, Provider<io.didomi.sdk.ConsentRepository> provider2, Provider<EventBus> provider3, Provider<ApiService> provider4) {
        return new ConsentStatusFactory(module, module2, provider, provider2, provider3, provider4);
    }

    public static SyncRepository provide(SyncRepositoryFactory module, ConfigurationRepository module2, ConsentRepository module3, io.didomi.sdk.ConsentRepository module4, EventBus module5, ApiService module6) {
        // Unlike the other factories shown here, this one returns the result without Dagger's
        // not-null check, so a null from createSyncRepository reaches the caller as null.
        return module.createSyncRepository(module2, module3, module4, module5, module6);
    }

    @Override // javax.inject.Provider
    public SyncRepository get() {
        // Argument order matches provide: config, remote repository, sdk repository, event bus,
        // API service.
        return provide(this.module, this.coreConfig.get(), this.repository.get(), this.didomi.get(), this.logger.get(), this.apiService.get());
    }
}
