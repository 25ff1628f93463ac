/*
 * Creates the app-wide collaborators for ads, video, persisted event tracking, purchase tracking
 * and HTTP, each from the dependencies passed in. Several providers give their product lambdas or
 * bound method references on the consent view. Those are read each time the product calls them,
 * not once here. Other values, such as feature identifiers, client id and screen size, are
 * captured once when the object is built.
 */
package app.di

import android.content.Context
import android.webkit.WebSettings
import app.ads2.AdRequestBuilder
import app.ads2.PlayerProvider
import app.ads2.StreamMediaSourceFactory
import app.bip.BipSessionStore2
import app.config2.AppSettings
import app.entitlement.EntitlementProvider
import appinfo.AppInfoProvider
import app.velledex.EventPersistor
import app.velledex.VelledexApi
import app.velledex.VelledexTracker
import app.velledex.PreferencesEventQueue
import app.velledex.SystemTimeKeeper
import app.velledex.Tracker
import app.tracking.purchase.AdTracker
import app.tracking.purchase.HybridTracker
import app.tracking.purchase.PremiumTracker
import app.tracking.purchase.ReynoldsTracker
import app.tracking.CompositeVideoListener
import app.tracking.VideoStateListener
import app.util.ConnectivityMonitor
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import consent.CmpView
import okhttp3.OkHttpClient
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import se.brinevo.video.VideoController
import se.brinevo.video.VideoControllerImpl
import tracking.AnalyticsTracker
import tracking.CmpTracker
import tracking.EventTracker
import tracking.TrackerHelper
import tracking.TrackingState

class AppModule {

    /**
     * Queued events live in a private shared-preferences file named "velledex".
     */
    fun provideEventPersistor(context: Context): EventPersistor =
        PreferencesEventQueue(context.getSharedPreferences("velledex", Context.MODE_PRIVATE))

    fun provideImaAdsLoaderFactory(
        env: AppSettings,
        meowth: Meowth,
        context: Context,
        reynoldsTracker: ReynoldsTracker,
        cmpManager: CmpView
    ): AdRequestBuilder = AdRequestBuilder(
        meowth.activeFeatureIdentifiers.toList(),
        env,
        context,
        { cmpManager.getVendorIds() },
        { cmpManager.getCustomParams() },
        reynoldsTracker.clientId
    )

    fun provideTrackerHelper(): TrackerHelper {
        return TrackingState()
    }

    /**
     * Note the naming: this provider returns the consent-aware EventTracker, while
     * provideEventTracker below returns the velledex Tracker.
     */
    fun provideTracker(cmpManager: CmpView): EventTracker {
        return CmpTracker(cmpManager)
    }

    fun provideEventTracker(
        userAgent: String,
        provider: AppInfoProvider,
        deviceInfo: ConnectivityMonitor,
        eventPersistor: EventPersistor,
        env: AppSettings,
        trackerHelper: TrackerHelper,
        okHttpClient: OkHttpClient,
        context: Context
    ): Tracker {
        // Screen width and height come from the context's display metrics at creation time, so the
        // tracker keeps the values from that moment.
        return VelledexTracker(
            VelledexApi.createApi(userAgent, okHttpClient),
            deviceInfo,
            eventPersistor,
            provider.getApiKey(),
            "news.example",
            trackerHelper,
            android.os.Build.MANUFACTURER,
            env.appName,
            context.resources.displayMetrics.widthPixels,
            context.resources.displayMetrics.heightPixels,
            SystemTimeKeeper()
        )
    }

    fun provideExoPlayer(context: Context): Player {
        return ExoPlayer.Builder(context)
            .build()
    }

    fun provideVideoPlayer(
        videoFactory: PlayerProvider,
        mediaSourceFactory: StreamMediaSourceFactory,
        imaAdsLoaderFactory: AdRequestBuilder,
        videoTracker: VideoStateListener,
        cmpManager: CmpView
    ): VideoController {
        // Consent is passed as a lambda, so the controller sees the current answer each time it
        // asks rather than the state at construction.
        return VideoControllerImpl(
            videoFactory,
            mediaSourceFactory,
            imaAdsLoaderFactory,
            videoTracker,
            { cmpManager.isConsentGiven() }
        )
    }

    fun provideVideoTracker(cmpManager: CmpView): VideoStateListener {
        return CompositeVideoListener(
            cmpManager::getVendors
        )
    }

    fun provideAdTracker(cmpManager: CmpView): AdTracker {
        return PremiumTracker(cmpManager::getPurposes)
    }

    /**
     * The incoming ReynoldsTracker is wrapped, not replaced. HybridTracker combines it with
     * session, feature, config, device and entitlement sources.
     */
    fun provideReynoldsTracker(
        env: AppSettings,
        meowth: Meowth,
        reynoldsTracker: ReynoldsTracker,
        loginSessionController: BipSessionStore2,
        config: ExpConfig,
        trackerHelper: TrackerHelper,
        deviceInfo: ConnectivityMonitor,
        entitlementProvider: EntitlementProvider
    ): HybridTracker {
        return HybridTracker(
            reynoldsTracker,
            env,
            loginSessionController,
            meowth,
            config,
            trackerHelper,
            deviceInfo,
            entitlementProvider
        )
    }

    fun provideUserAgent(context: Context): String {
        val appName = "example.news.launcher.sport"
        val appVersion = 164
        val appUserAgent = "Hybriddevice=Android, Hybridapp=$appName, Hybridappversion=$appVersion"
        // The app tag is appended to the WebView default agent. This gives "<default agent>;
        // Hybriddevice=Android, Hybridapp=example.news.launcher.sport, Hybridappversion=164".
        return WebSettings.getDefaultUserAgent(context) + "; " + appUserAgent
    }

    fun provideHttpClient(): OkHttpClient {
        // Uses OkHttp's defaults, and each call builds a separate client.
        return OkHttpClient
            .Builder()
            .build()
    }

    /**
     * Returns the same HybridTracker instance it is given, so analytics calls and hybrid tracking
     * share one object and its state.
     */
    fun provideAnalyticsTracker(reynoldsTracker: HybridTracker): AnalyticsTracker {
        return reynoldsTracker
    }
}
