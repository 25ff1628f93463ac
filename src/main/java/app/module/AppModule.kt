/*
 * Provider functions build the main activity's navigation, toolbar, bottom bar, ad sizing,
 * billing, deep-link and routing objects from the activity, a Context and configuration. Methods
 * named bind* return their argument unchanged under an interface type, so callers depend on the
 * interface while this module fixes the implementation. View-based providers look views up by
 * ViewIds in the activity, so its layout must already contain them. The providers that return
 * existing objects are provideFirebaseMessaging, provideSupportFragmentManager,
 * provideBottomNavView and the bind methods; the rest construct a new object on each call.
 */
package app.module

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.article.ContentApi
import app.bip.BipCredentialsSource
import app.bip.BipNavigator
import app.billing.ActivityPurchaseDialogs
import app.billing.BillingClientFactory
import app.billing.BillingDialogCreator
import app.billing.DefaultBillingClientFactory
import app.billing.InAppBillingClient
import app.bottomnav.BottomBarController
import app.bottomnav.BottomNavPresenter
import app.bottomnav.BottomNavView
import app.config2.AppSettings
import app.navigation.BackStack
import app.navigation.DeepLinkIntentHandler
import app.navigation.DefaultDispatcher
import app.navigation.DefaultFragmentFactory
import app.navigation.DefaultRouteResolver
import app.navigation.Dispatcher
import app.navigation.FragmentFactory
import app.navigation.FragmentNavigator
import app.navigation.IntentHandler
import app.navigation.Navigator
import app.navigation.RouteResolver
import app.permissions.PermissionRequester
import app.theme.ToolbarRenderer
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.messaging.FirebaseMessaging
import consent.CmpView
import ads.FullscreenAdPrefs
import ads.PrefsAdTimer
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.lib.billing.GoogleInAppBillingClient
import se.brinevo.lib.ui.bottomBar.AndroidBottomNavView
import sizing.AdFacade
import sizing.ScaledSizeProvider
import tracking.EventTracker
import tracking.TrackerHelper
import ids.ViewIds

class AppModule {

    fun provideFirebaseMessaging(): FirebaseMessaging {
        return FirebaseMessaging.getInstance()
    }

    /**
     * The activity is wrapped in a PermissionRequester and exposed only through the
     * PermissionChecker type.
     */
    fun provideWebViewHost(mainActivity: se.brinevo.lib.MainActivity): app.permissions.PermissionChecker {
        return PermissionRequester(mainActivity)
    }

    fun provideBackStack(
        fragmentManager: FragmentManager,
        startPageUrl: String
    ): BackStack {
        return BackStack(fragmentManager, startPageUrl)
    }

    fun provideNavigatorFactory(context: Context): FragmentFactory {
        return DefaultFragmentFactory(context)
    }

    /**
     * createToolbarController calls this directly, so the toolbar gets the activity's own fragment
     * manager rather than an injected one.
     */
    fun provideSupportFragmentManager(mainActivity: se.brinevo.lib.MainActivity): FragmentManager {
        return mainActivity.supportFragmentManager
    }

    /**
     * Combines the fragment manager, fragment factory, start page URL and back stack into a
     * FragmentNavigator, and createToolbarController and provideRouter both take a Navigator.
     */
    fun provideNavigator(
        fragmentManager: FragmentManager,
        factory: FragmentFactory,
        startPageUrl: String,
        backStack: BackStack
    ): Navigator {
        return FragmentNavigator(fragmentManager, factory, startPageUrl, backStack)
    }

    fun provideAdFacade(context: Context, appEnvironment: AppSettings): AdFacade {
        // Only the tablet flag of AppSettings is passed on to the size provider.
        return ScaledSizeProvider(context, appEnvironment.isTablet)
    }

    fun bindBottomBarController(bottomBarFacade: BottomNavPresenter): BottomBarController {
        return bottomBarFacade
    }

    fun provideBottomNavView(mainActivity: se.brinevo.lib.MainActivity): BottomNavView {
        // The type of the val fixes the generic findViewById result, so the view under
        // main_bottom_bar must be an AndroidBottomNavView.
        val view: AndroidBottomNavView = mainActivity.findViewById(ViewIds.main_bottom_bar)
        return view
    }

    /**
     * Hands back the purchase dialog object as the BillingDialogCreator, and internal keeps this
     * binding inside its module.
     */
    internal fun bindConsentProvider(real: ActivityPurchaseDialogs): BillingDialogCreator {
        return real
    }

    fun bindConsentSource(default: DefaultBillingClientFactory): BillingClientFactory {
        return default
    }

    fun createToolbarController(
        mainActivity: se.brinevo.lib.MainActivity,
        navigator: Navigator
    ): app.theme.ActionBarColorTarget {
        val toolbar: Toolbar = mainActivity.findViewById(ViewIds.toolbar)
        val themeContainer: LinearLayout = mainActivity.findViewById(ViewIds.toolbarWrapper)
        // The explicit cast requires the view under toolbar_include to be an AppBarLayout, or a
        // ClassCastException is thrown.
        val appBar = mainActivity.findViewById<View>(ViewIds.toolbar_include) as AppBarLayout
        val container = mainActivity.findViewById<CoordinatorLayout>(ViewIds.main_container)
        val fragmentManager: FragmentManager = provideSupportFragmentManager(mainActivity)
        // The renderer receives the navigator passed in, the four looked-up views and the
        // activity's fragment manager.
        return ToolbarRenderer(mainActivity, toolbar, themeContainer, appBar, container, navigator, fragmentManager)
    }

    fun provideRouter(
        mainActivity: se.brinevo.lib.MainActivity,
        context: Context,
        routeResolver: RouteResolver,
        navigator: Navigator,
        clipboard: ClipboardManager,
        trackerHelper: TrackerHelper,
        pageTracker: EventTracker,
        deviceApi: ContentApi,
        bipSessionManager: BipNavigator,
        coroutineDispatcher: app.config2.Dispatchers,
        cmpManager: CmpView
    ): Dispatcher {
        // All eleven parameters pass straight through, in the same order, to DefaultDispatcher.
        return DefaultDispatcher(
            mainActivity,
            context,
            routeResolver,
            navigator,
            clipboard,
            trackerHelper,
            pageTracker,
            deviceApi,
            bipSessionManager,
            coroutineDispatcher,
            cmpManager
        )
    }

    fun provideRedirectHandler(
        context: Context,
        deviceApi: ContentApi,
        redirectUrlProvider: BipCredentialsSource
    ): IntentHandler {
        // The app scheme is read from a string resource and handed to the handler together with
        // the API and the redirect source.
        return DeepLinkIntentHandler(
            deviceApi,
            context.getString(se.brinevo.launcher.sport.R.string.app_scheme),
            redirectUrlProvider
        )
    }

    /**
     * The Google billing client is injected and returned as the InAppBillingClient.
     */
    fun bindBillingClient(googleInAppBillingClient: GoogleInAppBillingClient): InAppBillingClient {
        return googleInAppBillingClient
    }

    fun bindFullscreenAdPrefs(defaultFullscreenAdPrefs: PrefsAdTimer): FullscreenAdPrefs {
        return defaultFullscreenAdPrefs
    }

    fun provideConnectivityMonitor(context: Context): app.util.ConnectivityMonitor {
        return app.util.ConnectivityMonitor(context)
    }

    /**
     * Supplies SystemClock as the Clock, with a new instance on each call.
     */
    fun provideTimeProvider(): app.permissions.Clock {
        return app.permissions.SystemClock()
    }

    fun provideRouteResolver(config: ExpConfig): RouteResolver {
        // Only the page themes of the config reach the route resolver.
        return DefaultRouteResolver(config.pageThemes)
    }

}
