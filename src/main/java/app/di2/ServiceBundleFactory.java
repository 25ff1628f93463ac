/*
 * Holds AppModule and twenty providers. get resolves every provider in field order and passes the
 * values to the static create, which calls provideCmpManager and throws NullPointerException if
 * the result is null. The static method names are the reverse of the other factories here: provide
 * builds a ServiceBundleFactory and create builds the CmpView. Nothing is cached, so each get
 * resolves all twenty dependencies again and reruns provideCmpManager.
 */
package app.di2;

import android.location.LocationManager;

import app.config.MarketingSegmentsProvider;
import app.config2.AppSettings;
import app.injection.FeatureJudge;
import app.tracking.ComScoreAnalytics;
import app.tracking.ComScoreVideoTracker;
import app.tracking.JTPVideoTracker;
import app.tracking.NielsenSdkManager;
import app.tracking.NielsenVideoTracker;
import app.velledex.VelledexTrackerAdapter;
import tracking.FacebookSdk;
import tracking.GarlerenTags;
import app.tracking.purchase.HybridTracker;
import app.tracking.purchase.ReynoldsTracker;
import app.tracking.purchase.VideoReynoldsTracker;
import app.util.ConnectivityMonitor;
import consent.CmpView;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import sifo.SifoPageTracker;
import sifo.SifoVideoTracker;
import sifo.SifoSdk;

/**
 * Supplies the CmpView that AppModule.provideCmpManager builds from twenty tracking, config and
 * settings dependencies. Field names do not follow their types (uiProvider holds GarlerenTags,
 * pushProvider holds AppSettings), so match each field by its type, not its name.
 */
public final class ServiceBundleFactory implements Factory<CmpView> {
    private final AppModule module;
    private final Provider<GarlerenTags> uiProvider;
    private final Provider<HybridTracker> featureProvider;
    private final Provider<VelledexTrackerAdapter> apiProvider;
    /**
     * Yields the SifoPageTracker that is passed as create's primaryTracker parameter.
     */
    private final Provider<SifoPageTracker> repositoryProvider;
    private final Provider<ComScoreVideoTracker> storeProvider;
    /**
     * Yields the SifoVideoTracker that is passed as create's secondaryTracker parameter.
     */
    private final Provider<SifoVideoTracker> cacheProvider;
    /**
     * Yields the VideoReynoldsTracker that is passed as create's videoPurchaseTracker parameter.
     */
    private final Provider<VideoReynoldsTracker> sessionProvider;
    /**
     * LocationManager is the only android.* type among the twenty dependencies, and it feeds
     * create's locationManager parameter.
     */
    private final Provider<LocationManager> locationManagerProvider;
    private final Provider<JTPVideoTracker> trackerProvider;
    private final Provider<NielsenVideoTracker> notifierProvider;
    /**
     * Yields the ReynoldsTracker that is passed as create's purchaseTracker parameter.
     * SyncStoreFactory also takes a ReynoldsTracker.
     */
    private final Provider<ReynoldsTracker> authProvider;
    /**
     * Resolved twelfth in get, after the eleven tracker and location providers declared above it.
     */
    private final Provider<MarketingSegmentsProvider> settingsProvider;
    /**
     * ExpConfigFactory is the factory here that produces ExpConfig from a RemoteConfigRepository.
     */
    private final Provider<ExpConfig> configProvider;
    /**
     * Despite its name, contextProvider yields the ConnectivityMonitor, not a Context.
     */
    private final Provider<ConnectivityMonitor> contextProvider;
    /**
     * Yields the SifoSdk that is passed as create's tertiaryTracker parameter.
     */
    private final Provider<SifoSdk> mediaProvider;
    private final Provider<ComScoreAnalytics> networkProvider;
    /**
     * Yields the FacebookSdk, the type that RootServiceFactory supplies with no inputs.
     */
    private final Provider<FacebookSdk> listenerProvider;
    private final Provider<NielsenSdkManager> syncProvider;
    private final Provider<FeatureJudge> analyticsProvider;
    /**
     * Resolved last in get. AppSettings is the type that FlagFactory builds from a boolean.
     */
    private final Provider<AppSettings> pushProvider;

    /**
     * Each Provider parameter has a distinct type argument, so passing two of them in swapped
     * order fails to compile. The field each value lands in is fixed by position, not by name.
     */
    public ServiceBundleFactory(AppModule module, Provider<GarlerenTags> uiProvider, Provider<HybridTracker> featureProvider, Provider<VelledexTrackerAdapter> apiProvider, Provider<SifoPageTracker> repositoryProvider, Provider<ComScoreVideoTracker> storeProvider, Provider<SifoVideoTracker> cacheProvider, Provider<VideoReynoldsTracker> sessionProvider, Provider<LocationManager> locationManagerProvider, Provider<JTPVideoTracker> trackerProvider, Provider<NielsenVideoTracker> notifierProvider, Provider<ReynoldsTracker> authProvider, Provider<MarketingSegmentsProvider> settingsProvider, Provider<ExpConfig> configProvider, Provider<ConnectivityMonitor> contextProvider, Provider<SifoSdk> mediaProvider, Provider<ComScoreAnalytics> networkProvider, Provider<FacebookSdk> listenerProvider, Provider<NielsenSdkManager> syncProvider, Provider<FeatureJudge> analyticsProvider, Provider<AppSettings> pushProvider) {
        // Fields are assigned one-to-one from the parameters of the same name, and no provider is
        // invoked during construction.
        this.module = module;
        this.uiProvider = uiProvider;
        this.featureProvider = featureProvider;
        this.apiProvider = apiProvider;
        this.repositoryProvider = repositoryProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
        this.sessionProvider = sessionProvider;
        this.locationManagerProvider = locationManagerProvider;
        this.trackerProvider = trackerProvider;
        this.notifierProvider = notifierProvider;
        this.authProvider = authProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.mediaProvider = mediaProvider;
        this.networkProvider = networkProvider;
        this.listenerProvider = listenerProvider;
        this.syncProvider = syncProvider;
        this.analyticsProvider = analyticsProvider;
        this.pushProvider = pushProvider;
    }

    /**
     * Despite its name, this returns a new ServiceBundleFactory that wraps the twenty providers,
     * and nothing is resolved yet.
     */
    public static ServiceBundleFactory provide(AppModule appModule, Provider<GarlerenTags> uiProvider, Provider<HybridTracker> featureProvider, Provider<VelledexTrackerAdapter> apiProvider, Provider<SifoPageTracker> repositoryProvider, Provider<ComScoreVideoTracker> storeProvider, Provider<SifoVideoTracker> cacheProvider, Provider<VideoReynoldsTracker> sessionProvider, Provider<LocationManager> locationManagerProvider, Provider<JTPVideoTracker> trackerProvider, Provider<NielsenVideoTracker> notifierProvider, Provider<ReynoldsTracker> authProvider, Provider<MarketingSegmentsProvider> settingsProvider, Provider<ExpConfig> configProvider, Provider<ConnectivityMonitor> contextProvider, Provider<SifoSdk> mediaProvider, Provider<ComScoreAnalytics> networkProvider, Provider<FacebookSdk> listenerProvider, Provider<NielsenSdkManager> syncProvider, Provider<FeatureJudge> analyticsProvider, Provider<AppSettings> pushProvider) {
        return new ServiceBundleFactory(appModule, uiProvider, featureProvider, apiProvider, repositoryProvider, storeProvider, cacheProvider, sessionProvider, locationManagerProvider, trackerProvider, notifierProvider, authProvider, settingsProvider, configProvider, contextProvider, mediaProvider, networkProvider, listenerProvider, syncProvider, analyticsProvider, pushProvider);
    }

    /**
     * Takes values that are already resolved, so it can build a CmpView without any providers. The
     * values reach provideCmpManager in exactly the order they arrive here.
     */
    public static CmpView create(AppModule appModule, GarlerenTags garlerenTags, HybridTracker hybridTracker, VelledexTrackerAdapter velledexTrackerAdapter, SifoPageTracker primaryTracker, ComScoreVideoTracker comScoreVideoTracker, SifoVideoTracker secondaryTracker, VideoReynoldsTracker videoPurchaseTracker, LocationManager locationManager, JTPVideoTracker jtpVideoTracker, NielsenVideoTracker nielsenVideoTracker, ReynoldsTracker purchaseTracker, MarketingSegmentsProvider marketingSegmentsProvider, ExpConfig expConfig, ConnectivityMonitor connectivityMonitor, SifoSdk tertiaryTracker, ComScoreAnalytics comScoreAnalytics, FacebookSdk facebookSdk, NielsenSdkManager nielsenSdkManager, FeatureJudge featureJudge, AppSettings appSettings) {
        return Preconditions.checkNotNullFromProvides(appModule.provideCmpManager(garlerenTags, hybridTracker, velledexTrackerAdapter, primaryTracker, comScoreVideoTracker, secondaryTracker, videoPurchaseTracker, locationManager, jtpVideoTracker, nielsenVideoTracker, purchaseTracker, marketingSegmentsProvider, expConfig, connectivityMonitor, tertiaryTracker, comScoreAnalytics, facebookSdk, nielsenSdkManager, featureJudge, appSettings));
    }

    @Override
    public CmpView get() {
        // A provider that throws stops the call before later providers run. For example, a failure
        // while resolving MarketingSegmentsProvider leaves ExpConfig and every later dependency
        // unresolved, and create is never reached.
        return create(this.module, this.uiProvider.get(), this.featureProvider.get(), this.apiProvider.get(), this.repositoryProvider.get(), this.storeProvider.get(), this.cacheProvider.get(), this.sessionProvider.get(), this.locationManagerProvider.get(), this.trackerProvider.get(), this.notifierProvider.get(), this.authProvider.get(), this.settingsProvider.get(), this.configProvider.get(), this.contextProvider.get(), this.mediaProvider.get(), this.networkProvider.get(), this.listenerProvider.get(), this.syncProvider.get(), this.analyticsProvider.get(), this.pushProvider.get());
    }
}
