/*
 * Stores AppModule and three providers. get resolves SharedPreferences, then DeliveranceApi, then
 * ReynoldsTracker, and passes them to the static provide, which calls provideDeliveranceProvider
 * and rejects a null result with NullPointerException. No MarketingSegmentsProvider is cached, so
 * every get resolves the arguments again and reruns the module method.
 */
package app.di2;

import android.content.SharedPreferences;

import app.config.MarketingSegmentsProvider;
import app.tracking.purchase.ReynoldsTracker;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.deliverance.DeliveranceApi;

/**
 * Supplies a MarketingSegmentsProvider from AppModule.provideDeliveranceProvider, combining
 * SharedPreferences, DeliveranceApi and ReynoldsTracker. ServiceBundleFactory takes this type, so
 * building a CmpView also pulls in DeliveranceApi.
 */
public final class SyncStoreFactory implements Factory<MarketingSegmentsProvider> {
    private final AppModule module;
    private final Provider<SharedPreferences> preferencesProvider;
    /**
     * DeliveranceApiFactory produces this type from ExpConfig, an OkHttpClient and a String base
     * URL.
     */
    private final Provider<DeliveranceApi> apiProvider;
    /**
     * Despite its name, syncProvider holds the ReynoldsTracker.
     */
    private final Provider<ReynoldsTracker> syncProvider;

    /**
     * Argument order must line up with the fields. Because each Provider has a distinct type
     * argument, a swap fails to compile.
     */
    public SyncStoreFactory(AppModule appModule, Provider<SharedPreferences> preferencesProvider, Provider<DeliveranceApi> apiProvider, Provider<ReynoldsTracker> syncProvider) {
        this.module = appModule;
        this.preferencesProvider = preferencesProvider;
        this.apiProvider = apiProvider;
        this.syncProvider = syncProvider;
    }

    public static MarketingSegmentsProvider provide(AppModule appModule, SharedPreferences sharedPreferences, DeliveranceApi deliveranceApi, ReynoldsTracker purchaseTracker) {
        return Preconditions.checkNotNullFromProvides(appModule.provideDeliveranceProvider(sharedPreferences, deliveranceApi, purchaseTracker));
    }

    public static SyncStoreFactory create(AppModule appModule, Provider<SharedPreferences> preferencesProvider, Provider<DeliveranceApi> apiProvider, Provider<ReynoldsTracker> syncProvider) {
        return new SyncStoreFactory(appModule, preferencesProvider, apiProvider, syncProvider);
    }

    @Override
    public MarketingSegmentsProvider get() {
        // DeliveranceApi is resolved before ReynoldsTracker, so a failure there leaves the tracker
        // unresolved.
        return provide(this.module, this.preferencesProvider.get(), this.apiProvider.get(), this.syncProvider.get());
    }
}
