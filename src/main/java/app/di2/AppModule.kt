/*
 * Builds the app's dependencies, either by constructing objects from the parameters each provide
 * method receives or by returning a concrete implementation under an interface type. Remote
 * configuration is the main data path. provideConfigProvider builds the RemoteConfigRepository,
 * provideExpConfig takes its active ExpConfig, and the push tags, JTP URL and start page URL are
 * all read from that ExpConfig. Some methods call sibling provide methods directly, notably
 * providePushManager, so those calls construct their own instances instead of receiving injected
 * ones. The class keeps no fields, so any sharing between results depends on how callers reuse
 * what these methods return.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import io.didomi.sdk.Didomi
import okhttp3.OkHttpClient
import se.brinevo.api.JsonParser
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.deliverance.DeliveranceApi
import se.brinevo.launcher.sport.R
import se.brinevo.lib.account.bip.BipSession
import se.brinevo.lib.cmp.CmpManagerImpl
import app.push.PushTagManager
import app.config2.AppSettings
import environment.AppSettingsImpl
import environment.CookieManagerWrapper
import app.config2.Dispatchers
import app.config2.DispatcherProvider
import app.config2.Versioned
import app.article.ContentApi
import app.injection.FeatureJudge
import app.injection.FeatureFlags
import app.injection.FlagStore
import app.injection.PreferenceFlagStore
import app.injection.FlavorNames
import app.injection.ThemeResolver
import app.injection.PageThemeResolver
import app.debug.DebugGestureBinder
import app.paywall.PaywallController
import app.paywall.PaywallBillingHandler
import app.billing.PurchaseFlow
import app.billing.PurchaseFlowController
import app.entitlement.SessionManager
import app.bip.BipNavigator
import app.theme.ActionBarColors
import app.util.RawResourceSource
import app.util.RawResourceReader
import app.util.FileAccessor
import app.util.FileOperations
import app.util.ConnectivityMonitor
import app.storage.CacheStore
import app.storage.PreferenceCache
import app.overlay.ContextUtils
import app.permissions.Clock
import app.permissions.SystemClock
import app.config.RemoteConfigRepository
import app.config.ConfigService
import app.config.MarketingSegmentsProvider
import app.velledex.VelledexTrackerAdapter
import app.tracking.ComScoreVideoTracker
import app.tracking.ComScoreAnalytics
import app.tracking.JTPVideoTracker
import app.tracking.NielsenVideoTracker
import app.tracking.NielsenSdkManager
import app.tracking.purchase.HybridTracker
import app.tracking.purchase.ReynoldsTracker
import app.tracking.purchase.VideoReynoldsTracker
import app.push3.FcmSdk
import app.push3.FirebasePushManager
import appinfo.AppInfoProvider
import onboarding.OnboardingPrefs
import onboarding.OnboardingRepository
import styledtext.StyleProvider
import styledtext.DefaultSpanManager
import styledtext.ImageSpanFactory
import styledtext.SymbolStylerFactory
import styledtext.TextStyler
import styledtext.DefaultTextBuilder
import tracking.GarlerenTags
import tracking.FacebookSdk
import sifo.SifoSdk
import sifo.SifoPageTracker
import sifo.SifoVideoTracker
import consent.CmpView

/**
 * Has no constructor parameters or fields. Every value it returns comes from its arguments,
 * platform or library singletons, or objects created during the call.
 */
class AppModule {

    /**
     * Forwards every tracker, SDK and setting to CmpManagerImpl positionally. The argument order
     * mostly follows this parameter list, except that the Didomi lookup is inserted between
     * deviceInfo and sifoSdk. The nullable hybridTracker, velledexTracker and sifoPageTracker are
     * passed through unchanged, null included.
     */
    fun provideCmpManager(injectedGarlerenTracker: GarlerenTags,
                          hybridTracker: HybridTracker?,
                          velledexTracker: VelledexTrackerAdapter?,
                          sifoPageTracker: SifoPageTracker?,
                          injectedComScoreVideoTracker: ComScoreVideoTracker,
                          injectedSifoVideoTracker: SifoVideoTracker,
                          injectedReynoldsVideoTracker: VideoReynoldsTracker,
                          injectedLocationManager: LocationManager,
                          injectedJtpVideoTracker: JTPVideoTracker,
                          injectedNielsenVideoTracker: NielsenVideoTracker,
                          reynoldsTracker: ReynoldsTracker,
                          deliveranceProvider: MarketingSegmentsProvider,
                          expConfig: ExpConfig,
                          deviceInfo: ConnectivityMonitor,
                          sifoSdk: SifoSdk,
                          comScoreSdk: ComScoreAnalytics,
                          facebookSdk: FacebookSdk,
                          nielsenSdk: NielsenSdkManager,
                          featureJudge: FeatureJudge,
                          appEnvironment: AppSettings): CmpView {

        // The Didomi instance is looked up lazily through the function reference.
        return CmpManagerImpl(injectedGarlerenTracker,
                hybridTracker,
                velledexTracker,
                sifoPageTracker,
                injectedComScoreVideoTracker,
                injectedSifoVideoTracker,
                injectedReynoldsVideoTracker,
                injectedLocationManager,
                injectedJtpVideoTracker,
                injectedNielsenVideoTracker,
                reynoldsTracker,
                deliveranceProvider,
                expConfig,
                deviceInfo,
                Didomi::getInstance,
                sifoSdk,
                comScoreSdk,
                facebookSdk,
                nielsenSdk,
                featureJudge,
                appEnvironment)
    }

    /**
     * Creates a new FileAccessor on each call.
     */
    fun provideFileIo(): FileOperations {
        return FileAccessor()
    }

    fun provideConfigProvider(prefs: SharedPreferences,
                              context: Context,
                              fio: FileOperations,
                              bio: RawResourceSource,
                              configService: ConfigService,
                              jsonParser: JsonParser): RemoteConfigRepository {

        // The same SharedPreferences is passed twice: once directly and once wrapped in a new
        // PreferenceFlagStore. The "v5.7" string and the bundled_config raw resource are fixed
        // here, so changing either requires editing this call.
        return RemoteConfigRepository(
                "v5.7",
                context,
                fio,
                bio,
                R.raw.bundled_config,
                configService,
                prefs,
                PreferenceFlagStore(prefs),
                jsonParser)
    }

    /**
     * Returns whatever the repository reports as active at the moment of the call. The push tag,
     * JTP URL and start page URL providers below all read from this ExpConfig.
     */
    fun provideExpConfig(configProvider: RemoteConfigRepository): ExpConfig {
        return configProvider.getActiveConfig()
    }

    /**
     * Returns the config's list itself rather than a copy made here.
     */
    fun providePushTags(config: ExpConfig): List<PushTag> {
        return config.pushTags
    }

    /**
     * Returns the repository's own settings object, which is separate from the PreferenceFlagStore
     * constructed in provideConfigProvider.
     */
    fun provideProviderSettings(provider: RemoteConfigRepository): FlagStore {
        return provider.getSettings()
    }

    /**
     * Returns the DispatcherProvider singleton, so every call yields the same object.
     */
    fun provideAppInfo(): Dispatchers {
        return DispatcherProvider.INSTANCE
    }

    /**
     * MoshiJsonParser is a Kotlin object, so every caller receives the same parser.
     */
    fun provideJsonParser(): JsonParser {
        return MoshiJsonParser
    }

    /**
     * The returned DebugGestureBinder is built over the SharedPreferences passed in.
     */
    fun providePrefsStore(prefs: SharedPreferences): DebugGestureBinder {
        return DebugGestureBinder(prefs)
    }

    fun provideDeliveranceProvider(prefs: SharedPreferences,
                                   deliveranceApi: DeliveranceApi,
                                   reynoldsTracker: ReynoldsTracker)
            : MarketingSegmentsProvider {

        // Only the tracker's clientId is passed on, and it is read once here. A client id that
        // changes later is not seen by this provider.
        return MarketingSegmentsProvider(prefs, deliveranceApi, reynoldsTracker.clientId)
    }

    fun provideDeviceInfo(context: Context): ConnectivityMonitor {
        return ConnectivityMonitor(context)
    }

    fun provideAppEnvironment(debug: Boolean): AppSettings {
        // The debug flag is the only input that varies. It is used both as the first argument and
        // in the app name lookup for "sport". Every other argument is a literal.
        return AppSettingsImpl(debug, "sport", "release", FlavorNames.getAppName("sport", debug), "8.6.11", 164)
    }

    fun provideCookieStore(): Versioned {
        // CookieManager.getInstance returns the process-wide WebView cookie manager, so every
        // wrapper shares the same cookie state.
        val cookieManager = CookieManager.getInstance()
        return CookieManagerWrapper(cookieManager)
    }

    fun provideFacebookSdk(): FacebookSdk {
        return FacebookSdk()
    }

    fun provideFcmSdk(): FcmSdk {
        return FcmSdk()
    }

    /**
     * Also called directly by providePushManager, which therefore gets its own FirebasePushManager
     * instead of an injected one.
     */
    fun provideFcmService(context: Context,
                          appEnvironment: AppSettings,
                          fcmSdk: FcmSdk): FirebasePushManager {
        return FirebasePushManager(context, appEnvironment, fcmSdk)
    }

    fun providePushManager(config: ExpConfig,
                           context: Context,
                           appEnvironment: AppSettings,
                           prefs: SharedPreferences,
                           deviceApi: ContentApi,
                           featureJudge: FeatureJudge,
                           fcmSdk: FcmSdk): PushTagManager {

        // Tags are read from the config once, at construction.
        val tags = config.pushTags

        // The same fcmSdk goes both to the push manager and to the FirebasePushManager built for
        // it. The appInfo argument comes from a fresh AppInfoProvider over the same prefs.
        return PushTagManager(tags,
                provideFcmService(context, appEnvironment, fcmSdk),
                appEnvironment,
                prefs,
                deviceApi,
                context,
                featureJudge,
                provideSettingsStore(prefs).appInfo,
                fcmSdk)
    }

    /**
     * Creates a new AppInfoProvider over the prefs passed in. providePushManager also calls this.
     */
    fun provideSettingsStore(prefs: SharedPreferences): AppInfoProvider {
        return AppInfoProvider(prefs)
    }

    fun provideClock(): Clock {
        return SystemClock()
    }

    fun provideJtpVideoTracker(okHttpClient: OkHttpClient,
                               expConfig: ExpConfig): JTPVideoTracker {

        // The JTP endpoint is read from the config once, so the tracker keeps that URL for its
        // lifetime.
        val jpt = expConfig.endpoints.jtpUrl

        return JTPVideoTracker(okHttpClient, jpt)
    }

    fun provideNielsenVideoTracker(): NielsenSdkManager {
        return NielsenSdkManager()
    }

    fun provideSifoSdk(): SifoSdk {
        return SifoSdk()
    }

    fun provideSymbolSpanner(context: Context,
                             symbolSpanFactory: SymbolStylerFactory): StyleProvider {

        // Red is resolved from a fixed color resource. Secondary and hint are resolved from the
        // context's theme attributes, so the theme of the context passed in affects those two
        // values.
        val red = ContextCompat.getColor(context, R.color.exp_red)
        val secondary = ContextUtils.getThemeColor(context, android.R.attr.textColorSecondary)
        val hint = ContextUtils.getThemeColor(context, android.R.attr.textColorHint)

        return DefaultSpanManager(symbolSpanFactory, red, secondary, hint)
    }

    fun provideStartPageUrl(config: ExpConfig): String {
        return config.endpoints.startPageUrl
    }

    fun provideImageLoader(context: Context,
                           client: OkHttpClient,
                           env: AppSettings,
                           deviceInfo: ConnectivityMonitor): SymbolStylerFactory {

        // Every call builds a new Picasso instance that downloads through the shared OkHttpClient.
        // Picasso logging is enabled only when the settings report debug.
        val factory = OkHttp3Downloader(client)
        val builder = Picasso.Builder(context)
        val picasso = builder.downloader(factory)
        val eva = env.isDebug
        val builtPicasso = picasso.loggingEnabled(eva).build()

        // The Picasso instance and the connectivity monitor are handed to the image span factory,
        // which is returned as the SymbolStylerFactory.
        return ImageSpanFactory(context, builtPicasso, deviceInfo)
    }

    fun provideWidgetHtmlTemplate(io: RawResourceSource): String {
        // Reads the raw resource text anew on every call.
        return io.readRawText(R.raw.widget_html_template)
    }

    fun provideColorScheme(context: Context): ActionBarColors {
        // Accent and background come from attributes in the se.brinevo.api R class, while the
        // title color comes from the platform attribute.
        val actionBarAccentColor = ContextUtils.getThemeColor(context, se.brinevo.api.R.attr.colorAccent)
        // The title color is resolved from the platform theme's primary text color.
        val actionBarTitleColor = ContextUtils.getThemeColor(context, android.R.attr.textColorPrimary)
        val backgroundColor = ContextUtils.getThemeColor(context, se.brinevo.api.R.attr.colorPrimary)

        return ActionBarColors(actionBarAccentColor, actionBarTitleColor, backgroundColor)
    }

    fun provideBipSessionStore(context: Context,
                               jsonParser: JsonParser): CacheStore<BipSession> {

        // Sessions live in their own private "bip" preferences file, separate from the app's main
        // SharedPreferences.
        val preferences = context.getSharedPreferences("bip", Context.MODE_PRIVATE)
        val jsonAdapter = jsonParser.jsonAdapter(BipSession::class.java)

        // The session is serialized to JSON with the Moshi-backed adapter and stored under the
        // "bipSession" key.
        return PreferenceCache(preferences, jsonAdapter, "bipSession")
    }

    fun provideResources(context: Context): RawResourceSource {
        return RawResourceReader(context.resources)
    }

    // The methods below expose a concrete implementation through its interface.

    fun providePaywallController(manager: PaywallBillingHandler): PaywallController {
        // The handler is returned as is, so callers receive the injected object itself.
        return manager
    }

    fun providePurchaseFlow(purchaseFlow: PurchaseFlowController): PurchaseFlow {
        return purchaseFlow
    }

    /**
     * Requests for SessionManager receive the same BipNavigator object that was passed in.
     */
    fun provideSessionManager(bipSessionManager: BipNavigator): SessionManager {
        return bipSessionManager
    }

    fun provideTextStyler(default: DefaultTextBuilder): TextStyler {
        return default
    }

    fun provideFeatureJudge(defaultFeatureJudge: FeatureFlags): FeatureJudge {
        return defaultFeatureJudge
    }

    fun provideOnboardingPrefs(defaultOnboardingPrefs: OnboardingPrefs): OnboardingRepository {
        return defaultOnboardingPrefs
    }

    fun provideThemeResolver(default: PageThemeResolver): ThemeResolver {
        return default
    }
}
