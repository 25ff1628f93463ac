/*
 * Builds the app's object graph by hand as a chain of javax.inject Providers: each field wraps a
 * module method or a factory's create() and passes the providers it depends on to later fields.
 * Kotlin runs these initializers top to bottom, so a provider passed as an argument to create()
 * must be declared above the field that uses it, or the factory receives null. Provider { }
 * lambdas read other fields only when get() runs, so they may refer to any field. The objects
 * themselves are made on get(), and DoubleCheck keeps the first one for later calls.
 * getSessionFactory hands this component to each MainActivityComponent it creates.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import app.article.ContentApi
import app.article.DeviceServiceFactory
import app.bip.ApiClientFactory
import app.bip.BipNavigator
import app.bip.BipRepositoryFactory
import app.bip.ContextHolderFactory
import app.bip.ExpConfigCredentialsFactory
import app.bip.ExpConfigHolderFactory
import app.bip.SessionProviderFactory
import app.ads2.ContextFactory
import app.ads2.DraftServiceFactory
import app.billing.PurchaseFlow
import app.billing.PurchaseFlowController
import app.config.RemoteConfigRepository
import app.config2.AppSettings
import app.entitlement.EntitlementProvider
import app.entitlement.EntitlementRepository
import app.entitlement.SessionManager
import app.injection.FeatureJudge
import app.injection.PageThemeResolver
import app.injection.SessionFactory
import app.injection.ThemeResolver
import app.module.MainActivityComponent
import app.tracking.purchase.ReynoldsTracker
import app.util.ConnectivityMonitor
import app.velledex.VelledexTrackerAdapter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import consent.CmpView
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider
import okhttp3.OkHttpClient
import onboarding.OnboardingPrefs
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import se.brinevo.video.VideoController
import session.SessionComponent
import styledtext.DefaultTextBuilder
import styledtext.TextStyler
import tracking.AnalyticsTracker
import tracking.EventTracker
import tracking.StartupTracker2
import tracking.TrackerHelper

/**
 * The application component: one per process, made by ExpApplication. It joins the factories of
 * app.di2 (with AppModule, NetworkModule, TrackingModule and SystemServiceModule) and of the other
 * areas into one object graph. A binding that lives as long as the app is wrapped in DoubleCheck.
 *
 * Bindings that share a type are kept apart by name: the start page URL, the widget HTML template and
 * the user agent are all Strings, and the plain OkHttpClient differs from the device API's client.
 */
class AppComponent2 private constructor(context: Context) : AppComponent {

    /**
     * Each module is made once and passed to every factory of its area.
     */
    private val appModule = AppModule()
    private val networkModule = NetworkModule()
    private val trackingModule = TrackingModule()
    private val systemServiceModule = SystemServiceModule()
    /**
     * app.di.AppModule is a different class from this package's AppModule, so it takes its full
     * name here; the Provider lambdas below call its provide methods directly.
     */
    private val otherAppModule = app.di.AppModule()

    /**
     * InstanceFactory returns this same Context on every get().
     */
    internal val contextProvider: Provider<Context> = InstanceFactory.create(context)

    // *** System services and build facts ***
    /** True in a debuggable build; it feeds AppSettings alone. */
    private val debugProvider: Provider<Boolean> = BooleanModule.create(systemServiceModule, contextProvider)
    /**
     * One SharedPreferences for the graph: the config store, feature flags, onboarding,
     * entitlements, the interceptor, trackers and push all read this instance.
     */
    internal val preferencesProvider: Provider<SharedPreferences> =
        DoubleCheck.provider(PreferencesModule.create(systemServiceModule, contextProvider))
    /**
     * Not wrapped in DoubleCheck, so no instance is kept here.
     */
    internal val clipboardProvider = ClipboardModule.create(systemServiceModule, contextProvider)
    /**
     * Only the consent view below takes the location manager.
     */
    private val locationManagerProvider = LocationManagerModule.create(systemServiceModule, contextProvider)
    /**
     * AppSettings is built once from the debug flag and then shared by the HTTP client, Meowth,
     * the trackers, the theme resolver and the video player.
     */
    internal val appSettingsProvider: Provider<AppSettings> =
        DoubleCheck.provider(FlagFactory.create(appModule, debugProvider))
    /** The tablet flag MainPresenter takes; it is the one AppSettings holds. */
    internal val tabletProvider: Provider<Boolean> = Provider { appSettingsProvider.get().isTablet }

    // *** Config ***
    private val httpClientProvider: Provider<OkHttpClient> =
        DoubleCheck.provider(HttpClientFactory.create(networkModule, appSettingsProvider))
    /**
     * The config API uses the plain client, without the device API interceptor.
     */
    private val configServiceProvider = DoubleCheck.provider(ApiStoreFactory.create(networkModule, httpClientProvider))
    private val fileOperationsProvider = FileOperationsFactory.create(appModule)
    /**
     * Raw resources feed both the config store and the widget HTML template.
     */
    private val rawResourceProvider = LocationModule.create(appModule, contextProvider)
    /**
     * Not cached here; this same provider goes to the config store, Meowth, the session cache and
     * the API services.
     */
    internal val jsonParserProvider = JsonParserFactory.create(appModule)
    /**
     * One RemoteConfigRepository; getStore() and every config-derived binding below read through
     * it.
     */
    internal val storeProvider: Provider<RemoteConfigRepository> = DoubleCheck.provider(
        StoreFactory.create(
            appModule, preferencesProvider, contextProvider, fileOperationsProvider, rawResourceProvider,
            configServiceProvider, jsonParserProvider
        )
    )
    /**
     * ExpConfig is not pinned by DoubleCheck: each get() goes back through the one store.
     */
    internal val expConfigProvider: Provider<ExpConfig> = ExpConfigFactory.create(appModule, storeProvider)
    internal val flagStoreProvider = RepositoryFactory.create(appModule, storeProvider)
    internal val remoteConfigListApiProvider = DoubleCheck.provider(RemoteConfigListApiFactory.create(networkModule, httpClientProvider))
    /** The start page URL of the active config. */
    internal val startPageUrlProvider: Provider<String> = ConfigStringFactory.create(appModule, expConfigProvider)
    internal val dispatchersProvider = DispatchersFactory.create(appModule)
    internal val actionBarColorsProvider = ConfigStoreModule.create(appModule, contextProvider)

    // *** Device state, features and startup ***
    internal val connectivityMonitorProvider: Provider<ConnectivityMonitor> =
        DoubleCheck.provider(ContextInfoFactory.create(appModule, contextProvider))
    internal val versionedProvider = DoubleCheck.provider(LocalServiceFactory.create(appModule))
    /**
     * One Meowth client, built from the active config, the context, the versioned local service,
     * the settings, the plain HTTP client and the JSON parser; the interceptor, the feature flags
     * and several trackers share it.
     */
    internal val meowthProvider: Provider<Meowth> = DoubleCheck.provider(
        MeowthFactory.create(
            networkModule, expConfigProvider, contextProvider, versionedProvider, appSettingsProvider,
            httpClientProvider, jsonParserProvider
        )
    )
    internal val clockProvider = FeatureModule.create(appModule)
    /**
     * The feature flags below take this same startup tracker, which uses the clock from
     * FeatureModule.
     */
    internal val startupTrackerProvider: Provider<StartupTracker2> =
        DoubleCheck.provider(AccountModule.create(trackingModule, contextProvider, appSettingsProvider, clockProvider))
    /**
     * Built once from Meowth, the startup tracker, preferences and connectivity; it is private, so
     * the rest of the graph reaches it only through featureJudgeProvider.
     */
    private val featureFlagsProvider = DoubleCheck.provider(
        SessionFactory.create(meowthProvider, startupTrackerProvider, preferencesProvider, connectivityMonitorProvider)
    )
    /**
     * Not cached itself, but the flags it wraps are.
     */
    internal val featureJudgeProvider: Provider<FeatureJudge> = ConverterFactory.create(appModule, featureFlagsProvider)
    internal val debugGestureBinderProvider = PreferenceStoreFactory.create(appModule, preferencesProvider)
    /**
     * Built directly rather than through a factory; one instance is kept, and it reads the shared
     * preferences.
     */
    internal val onboardingPrefsProvider: Provider<OnboardingPrefs> =
        DoubleCheck.provider(Provider { OnboardingPrefs(preferencesProvider.get()) })
    internal val appInfoProvider = DoubleCheck.provider(StorageServiceFactory.create(appModule, preferencesProvider))

    // *** Login session and the device (content) API ***
    private val bipSessionCacheProvider = DoubleCheck.provider(BipSessionModule.create(appModule, contextProvider, jsonParserProvider))
    /**
     * One session store over the cached session; the device API interceptor, the entitlements, the
     * BIP navigator and two trackers all get this instance, so a session saved through one of them
     * is the one the others read.
     */
    private val bipSessionStoreProvider = DoubleCheck.provider(SessionProviderFactory.create(bipSessionCacheProvider))
    /**
     * widen() only changes the provider's type so the factory's parameter accepts it; get() still
     * returns the same store.
     */
    private val deviceApiInterceptorProvider = DoubleCheck.provider(
        DeviceApiInterceptorFactory.create(
            networkModule, appSettingsProvider, meowthProvider, bipSessionStoreProvider.widen(), preferencesProvider
        )
    )
    /** The client of the device API: the plain client with the device API interceptor added. */
    private val deviceApiClientProvider: Provider<OkHttpClient> = DoubleCheck.provider(
        InterceptedClientFactory.create(networkModule, deviceApiInterceptorProvider, httpClientProvider)
    )
    /**
     * Device API calls use deviceApiClientProvider, so each request passes the interceptor; the
     * BIP API service below uses the plain client instead.
     */
    private val deviceApiServiceProvider = DoubleCheck.provider(
        DeviceApiServiceFactory.create(networkModule, expConfigProvider, deviceApiClientProvider, jsonParserProvider)
    )
    /**
     * ContentApi is the device service behind the wrapper; entitlements and push tags read through
     * it.
     */
    internal val contentApiProvider: Provider<ContentApi> = DoubleCheck.provider(
        WrappedServiceFactory.create(networkModule, DeviceServiceFactory.create(deviceApiServiceProvider))
    )
    /**
     * The first get() also builds the session store, the content API and the preferences if they
     * do not exist yet; after that the one repository is returned.
     */
    internal val entitlementProvider: Provider<EntitlementProvider> = DoubleCheck.provider(Provider {
        EntitlementRepository(bipSessionStoreProvider.get(), contentApiProvider.get(), preferencesProvider.get())
    })
    private val bipApiServiceProvider = DoubleCheck.provider(
        BipApiServiceFactory.create(networkModule, expConfigProvider, httpClientProvider, jsonParserProvider)
    )
    /**
     * The navigator receives this holder twice, once inside the credentials and once directly;
     * DoubleCheck makes both the same object.
     */
    internal val redirectUrlProvider = DoubleCheck.provider(ContextHolderFactory.create(contextProvider))
    /**
     * The navigator joins the BIP API client, the session store, the credentials from the config,
     * the entitlements and the redirect URL; each nested factory's result is widened to the type
     * that the next create() asks for.
     */
    internal val bipNavigatorProvider: Provider<BipNavigator> = DoubleCheck.provider(
        BipRepositoryFactory.create(
            ApiClientFactory.create(bipApiServiceProvider, ExpConfigHolderFactory.create(expConfigProvider).widen()).widen(),
            bipSessionStoreProvider.widen(),
            ExpConfigCredentialsFactory.create(expConfigProvider, redirectUrlProvider.widen()).widen(),
            entitlementProvider,
            redirectUrlProvider.widen()
        ).widen()
    )

    // *** Tracking ***
    /** The user agent the Deliverance, Reynolds and Velledex APIs and the web screens send. */
    internal val userAgentProvider: Provider<String> = DoubleCheck.provider(Provider {
        // Computed once from the context; every later get() returns the same string.
        otherAppModule.provideUserAgent(contextProvider.get())
    })
    internal val trackerHelperProvider: Provider<TrackerHelper> =
        DoubleCheck.provider(Provider { otherAppModule.provideTrackerHelper() })
    /**
     * The Reynolds and Deliverance APIs share the plain client and the user agent.
     */
    private val reynoldsApiProvider = DoubleCheck.provider(
        ReynoldsApiFactory.create(networkModule, expConfigProvider, httpClientProvider, userAgentProvider)
    )
    /**
     * Built from the Reynolds API, entitlements, feature judge, settings, file operations and app
     * info; the marketing segments, the hybrid, video and ads trackers and the consent view share
     * this one instance.
     */
    internal val reynoldsTrackerProvider: Provider<ReynoldsTracker> = DoubleCheck.provider(
        SearchModule.create(
            trackingModule, reynoldsApiProvider, contextProvider, entitlementProvider, featureJudgeProvider,
            appSettingsProvider, fileOperationsProvider, appInfoProvider
        )
    )
    private val deliveranceApiProvider = DoubleCheck.provider(
        DeliveranceApiFactory.create(networkModule, expConfigProvider, httpClientProvider, userAgentProvider)
    )
    /**
     * Its first get() also builds the Deliverance API and the Reynolds tracker it takes.
     */
    private val marketingSegmentsProvider = DoubleCheck.provider(
        SyncStoreFactory.create(appModule, preferencesProvider, deliveranceApiProvider, reynoldsTrackerProvider)
    )
    /**
     * Each SDK wrapper is kept as one instance, so the trackers and the consent view share it.
     */
    private val comScoreAnalyticsProvider = DoubleCheck.provider(ComScoreAnalyticsFactory.create(trackingModule, appSettingsProvider))
    private val advertisingIdProvider = DoubleCheck.provider(StringStoreModule.create(trackingModule, contextProvider))
    private val nielsenSdkProvider = DoubleCheck.provider(NielsenSdkManagerFactory.create(appModule))
    private val sifoSdkProvider = DoubleCheck.provider(CacheModule.create(appModule))
    private val facebookSdkProvider = DoubleCheck.provider(RootServiceFactory.create(appModule))
    private val jtpVideoTrackerProvider = DoubleCheck.provider(
        JtpVideoTrackerFactory.create(appModule, httpClientProvider, expConfigProvider)
    )
    /**
     * provideReynoldsTracker runs once with eight shared objects; the analytics tracker and the
     * consent view both receive that result.
     */
    internal val hybridTrackerProvider = DoubleCheck.provider(Provider {
        otherAppModule.provideReynoldsTracker(
            appSettingsProvider.get(), meowthProvider.get(), reynoldsTrackerProvider.get(), bipSessionStoreProvider.get(),
            expConfigProvider.get(), trackerHelperProvider.get(), connectivityMonitorProvider.get(), entitlementProvider.get()
        )
    })
    /**
     * The event tracker gets its own event persistor, made once inside this lambda, and is wrapped
     * in the Velledex adapter.
     */
    private val velledexTrackerProvider: Provider<VelledexTrackerAdapter> = DoubleCheck.provider(Provider {
        VelledexTrackerAdapter(
            otherAppModule.provideEventTracker(
                userAgentProvider.get(), appInfoProvider.get(), connectivityMonitorProvider.get(),
                otherAppModule.provideEventPersistor(contextProvider.get()), appSettingsProvider.get(),
                trackerHelperProvider.get(), httpClientProvider.get(), contextProvider.get()
            )
        )
    })
    /**
     * Each video and page tracker from here down is kept once and is handed only to the consent
     * view.
     */
    private val comScoreVideoTrackerProvider = DoubleCheck.provider(Provider {
        app.tracking.ComScoreVideoTracker(advertisingIdProvider.get(), appSettingsProvider.get(), comScoreAnalyticsProvider.get())
    })
    private val videoReynoldsTrackerProvider = DoubleCheck.provider(Provider {
        app.tracking.purchase.VideoReynoldsTracker(
            reynoldsTrackerProvider.get(), contextProvider.get(), versionedProvider.get(), meowthProvider.get(),
            bipSessionStoreProvider.get(), appSettingsProvider.get(), connectivityMonitorProvider.get(),
            preferencesProvider.get()
        )
    })
    private val nielsenVideoTrackerProvider = DoubleCheck.provider(Provider {
        app.tracking.NielsenVideoTracker(appSettingsProvider.get(), nielsenSdkProvider.get())
    })
    private val sifoPageTrackerProvider = DoubleCheck.provider(Provider { sifo.SifoPageTracker() })
    private val sifoVideoTrackerProvider = DoubleCheck.provider(Provider { sifo.SifoVideoTracker() })

    // *** Consent ***
    internal val cmpViewProvider: Provider<CmpView> = DoubleCheck.provider(
        ServiceBundleFactory.provide(
            appModule, ApiModule.create(trackingModule, contextProvider), hybridTrackerProvider,
            velledexTrackerProvider, sifoPageTrackerProvider, comScoreVideoTrackerProvider, sifoVideoTrackerProvider,
            videoReynoldsTrackerProvider, locationManagerProvider, jtpVideoTrackerProvider, nielsenVideoTrackerProvider,
            reynoldsTrackerProvider, marketingSegmentsProvider, expConfigProvider, connectivityMonitorProvider,
            sifoSdkProvider, comScoreAnalyticsProvider, facebookSdkProvider, nielsenSdkProvider, featureJudgeProvider,
            appSettingsProvider
        )
    )
    /**
     * Its first get() builds the consent view first, because the EventTracker is made from it.
     */
    internal val eventTrackerProvider: Provider<EventTracker> =
        DoubleCheck.provider(Provider { otherAppModule.provideTracker(cmpViewProvider.get()) })

    // *** Push and purchases ***
    private val fcmSdkProvider = DoubleCheck.provider(CoreServiceFactory.create(appModule))
    internal val pushTagManagerProvider = DoubleCheck.provider(
        AuthModule.create(
            appModule, expConfigProvider, contextProvider, appSettingsProvider, preferencesProvider, contentApiProvider,
            featureJudgeProvider, fcmSdkProvider
        )
    )
    /** One purchase flow for the app: the billing client reports to it and MainActivity listens to it. */
    internal val purchaseFlowProvider: Provider<PurchaseFlow> =
        DoubleCheck.provider(RouterModule.create(appModule, Provider { PurchaseFlowController() }))
    /** The page theme of a screen's path: header and content colours from the config's page themes. */
    internal val themeResolverProvider: Provider<ThemeResolver> = ThemeResolverFactory.create(
        appModule, Provider { PageThemeResolver(expConfigProvider.get(), appSettingsProvider.get(), actionBarColorsProvider.get()) }
    )

    // *** Article content ***
    /** The HTML page that the article's and section's web widgets are loaded into. */
    internal val widgetHtmlTemplateProvider: Provider<String> = DoubleCheck.provider(Provider {
        // Read from raw resources on the first get() and kept as one String.
        appModule.provideWidgetHtmlTemplate(rawResourceProvider.get())
    })
    /** Turns styled text of the content into spans, with the symbol images it names. */
    internal val textStylerProvider: Provider<TextStyler> = DoubleCheck.provider(Provider {
        // Made inside the lambda, so this factory exists once and serves only this styler.
        val symbolStylerFactory = RuntimeServiceFactory.provide(
            appModule, contextProvider.get(), httpClientProvider.get(), appSettingsProvider.get(), connectivityMonitorProvider.get()
        )
        // The symbol spanner uses that factory, and the DefaultTextBuilder around it is what the
        // styler is built on.
        appModule.provideTextStyler(DefaultTextBuilder(appModule.provideSymbolSpanner(contextProvider.get(), symbolStylerFactory)))
    })

    // *** Screens ***
    internal val analyticsTrackerProvider: Provider<AnalyticsTracker> =
        Provider { otherAppModule.provideAnalyticsTracker(hybridTrackerProvider.get()) }
    /**
     * Not wrapped in DoubleCheck: each get() calls provideSessionManager again, and only the
     * navigator behind it is shared.
     */
    internal val sessionManagerProvider: Provider<SessionManager> = Provider { appModule.provideSessionManager(bipNavigatorProvider.get()) }
    internal val pushTagsProvider = PushTagsFactory.create(appModule, expConfigProvider)

    /** One video controller for the app: inline, sticky and fullscreen views hand one player between them. */
    internal val videoControllerProvider: Provider<VideoController> = DoubleCheck.provider(Provider {
        // Read once and used for the media context, the bandwidth meter, the data source and the
        // ads loader.
        val context = contextProvider.get()
        // The consent view is asked for three times, but DoubleCheck returns one instance, so the
        // ads loader, the video tracker and the player share it.
        otherAppModule.provideVideoPlayer(
            ContextFactory.newInstance(context),
            DraftServiceFactory.newInstance(
                context, DefaultBandwidthMeter.Builder(context).build(), userAgentProvider.get(), httpClientProvider.get()
            ),
            otherAppModule.provideImaAdsLoaderFactory(
                appSettingsProvider.get(), meowthProvider.get(), context, reynoldsTrackerProvider.get(), cmpViewProvider.get()
            ),
            otherAppModule.provideVideoTracker(cmpViewProvider.get()),
            cmpViewProvider.get()
        )
    })

    /**
     * Returns the cached store, and builds it and its inputs on the first call.
     */
    override fun getStore(): RemoteConfigRepository = storeProvider.get()

    /**
     * Each call gives a new factory object; each create() builds a MainActivityComponent for one
     * activity and intent, with this component as its parent.
     */
    override fun getSessionFactory(): SessionComponent.SessionFactory = object : SessionComponent.SessionFactory {
        override fun create(activity: se.brinevo.lib.MainActivity, intent: android.content.Intent) =
            MainActivityComponent(this@AppComponent2, activity, intent)
    }

    /**
     * widen() is an unchecked cast of the provider alone: no wrapper is made, and get() returns
     * what the original returns.
     */
    companion object {
        /** A provider of a subtype handed on where its supertype is asked for. */
        @Suppress("UNCHECKED_CAST")
        internal fun <T> Provider<out T>.widen(): Provider<T> = this as Provider<T>

        /**
         * Each create() makes a separate graph, because the DoubleCheck caches are fields of the
         * instance.
         */
        @JvmStatic
        fun factory(): AppComponent.ComponentBuilder = object : AppComponent.ComponentBuilder {
            // The only path to the private constructor.
            override fun create(context: Context): AppComponent = AppComponent2(context)
        }
    }
}
