package app.di2;

import android.location.LocationManager;

import app.config.MarketingSegmentsProvider;
import app.config2.AppSettings;
import app.injection.FeatureJudge;
import app.tracking.ComScoreAnalytics;
import app.tracking.ComScoreVideoTracker;
import app.tracking.JtpVideoTracker;
import app.tracking.NielsenSdkManager;
import app.tracking.NielsenVideoTracker;
import app.velledex.VelledexTrackerAdapter;
import app.tracking.FacebookSdk;
import tracking.GarlerenTags;
import app.tracking.purchase.HybridTracker;
import app.tracking.purchase.PurchaseTracker;
import app.tracking.purchase.VideoPurchaseTracker;
import app.util.ConnectivityMonitor;
import consent.CmpView;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import tracker.PrimaryTracker;
import tracker.SecondaryTracker;
import tracker.TertiaryTracker;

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
    private final Provider<PrimaryTracker> repositoryProvider;
    private final Provider<ComScoreVideoTracker> storeProvider;
    private final Provider<SecondaryTracker> cacheProvider;
    private final Provider<VideoPurchaseTracker> sessionProvider;
    private final Provider<LocationManager> locationManagerProvider;
    private final Provider<JtpVideoTracker> trackerProvider;
    private final Provider<NielsenVideoTracker> notifierProvider;
    private final Provider<PurchaseTracker> authProvider;
    private final Provider<MarketingSegmentsProvider> settingsProvider;
    private final Provider<ExpConfig> configProvider;
    private final Provider<ConnectivityMonitor> contextProvider;
    private final Provider<TertiaryTracker> mediaProvider;
    private final Provider<ComScoreAnalytics> networkProvider;
    private final Provider<FacebookSdk> listenerProvider;
    private final Provider<NielsenSdkManager> syncProvider;
    private final Provider<FeatureJudge> analyticsProvider;
    private final Provider<AppSettings> pushProvider;

    /**
     * All twenty dependency types differ, so passing arguments in the wrong order fails to compile
     * instead of wiring the wrong object.
     */
    public ServiceBundleFactory(AppModule module, Provider<GarlerenTags> uiProvider, Provider<HybridTracker> featureProvider, Provider<VelledexTrackerAdapter> apiProvider, Provider<PrimaryTracker> repositoryProvider, Provider<ComScoreVideoTracker> storeProvider, Provider<SecondaryTracker> cacheProvider, Provider<VideoPurchaseTracker> sessionProvider, Provider<LocationManager> locationManagerProvider, Provider<JtpVideoTracker> trackerProvider, Provider<NielsenVideoTracker> notifierProvider, Provider<PurchaseTracker> authProvider, Provider<MarketingSegmentsProvider> settingsProvider, Provider<ExpConfig> configProvider, Provider<ConnectivityMonitor> contextProvider, Provider<TertiaryTracker> mediaProvider, Provider<ComScoreAnalytics> networkProvider, Provider<FacebookSdk> listenerProvider, Provider<NielsenSdkManager> syncProvider, Provider<FeatureJudge> analyticsProvider, Provider<AppSettings> pushProvider) {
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
     * In this class the static names are swapped relative to the other factories here: provide
     * returns a new factory and create returns the CmpView.
     */
    public static ServiceBundleFactory provide(AppModule appModule, Provider<GarlerenTags> uiProvider, Provider<HybridTracker> featureProvider, Provider<VelledexTrackerAdapter> apiProvider, Provider<PrimaryTracker> repositoryProvider, Provider<ComScoreVideoTracker> storeProvider, Provider<SecondaryTracker> cacheProvider, Provider<VideoPurchaseTracker> sessionProvider, Provider<LocationManager> locationManagerProvider, Provider<JtpVideoTracker> trackerProvider, Provider<NielsenVideoTracker> notifierProvider, Provider<PurchaseTracker> authProvider, Provider<MarketingSegmentsProvider> settingsProvider, Provider<ExpConfig> configProvider, Provider<ConnectivityMonitor> contextProvider, Provider<TertiaryTracker> mediaProvider, Provider<ComScoreAnalytics> networkProvider, Provider<FacebookSdk> listenerProvider, Provider<NielsenSdkManager> syncProvider, Provider<FeatureJudge> analyticsProvider, Provider<AppSettings> pushProvider) {
        return new ServiceBundleFactory(appModule, uiProvider, featureProvider, apiProvider, repositoryProvider, storeProvider, cacheProvider, sessionProvider, locationManagerProvider, trackerProvider, notifierProvider, authProvider, settingsProvider, configProvider, contextProvider, mediaProvider, networkProvider, listenerProvider, syncProvider, analyticsProvider, pushProvider);
    }

    /**
     * Builds one CmpView from dependencies that are already resolved. The argument order mirrors
     * provideCmpManager, and the module's result passes through Preconditions.checkNotNullFromProvides before it is
     * returned.
     */
    public static CmpView create(AppModule appModule, GarlerenTags garlerenTags, HybridTracker hybridTracker, VelledexTrackerAdapter velledexTrackerAdapter, PrimaryTracker primaryTracker, ComScoreVideoTracker comScoreVideoTracker, SecondaryTracker secondaryTracker, VideoPurchaseTracker videoPurchaseTracker, LocationManager locationManager, JtpVideoTracker jtpVideoTracker, NielsenVideoTracker nielsenVideoTracker, PurchaseTracker purchaseTracker, MarketingSegmentsProvider marketingSegmentsProvider, ExpConfig expConfig, ConnectivityMonitor connectivityMonitor, TertiaryTracker tertiaryTracker, ComScoreAnalytics comScoreAnalytics, FacebookSdk facebookSdk, NielsenSdkManager nielsenSdkManager, FeatureJudge featureJudge, AppSettings appSettings) {
        return Preconditions.checkNotNullFromProvides(appModule.provideCmpManager(garlerenTags, hybridTracker, velledexTrackerAdapter, primaryTracker, comScoreVideoTracker, secondaryTracker, videoPurchaseTracker, locationManager, jtpVideoTracker, nielsenVideoTracker, purchaseTracker, marketingSegmentsProvider, expConfig, connectivityMonitor, tertiaryTracker, comScoreAnalytics, facebookSdk, nielsenSdkManager, featureJudge, appSettings));
    }

    @Override
    public CmpView get() {
        // Every call resolves all twenty providers again, left to right as written, and calls
        // provideCmpManager again. This class caches nothing, so any sharing comes from the
        // providers or the module.
        return create(this.module, this.uiProvider.get(), this.featureProvider.get(), this.apiProvider.get(), this.repositoryProvider.get(), this.storeProvider.get(), this.cacheProvider.get(), this.sessionProvider.get(), this.locationManagerProvider.get(), this.trackerProvider.get(), this.notifierProvider.get(), this.authProvider.get(), this.settingsProvider.get(), this.configProvider.get(), this.contextProvider.get(), this.mediaProvider.get(), this.networkProvider.get(), this.listenerProvider.get(), this.syncProvider.get(), this.analyticsProvider.get(), this.pushProvider.get());
    }
}
