package app.module

import android.content.Intent
import androidx.lifecycle.ViewModel
import app.bottomnav.BottomBarController
import app.bottomnav.BottomNavPresenter
import app.billing.DefaultBillingClientFactory
import app.billing.InAppBillingClient
import app.di2.AppComponent2
import app.debug.DebugInjector
import app.debug.DebugInjectorFields
import app.debug.DebugViewModelFactory
import app.injection.MainActivityInjector
import app.settings.SettingsFragmentMembersInjector
import app.settings.SettingsInjector
import app.settings.SettingsRepositoryFactory
import app.settings.SettingsViewModelFactory
import app.injection.MainPresenter
import app.injection.MainPresenterFactory
import app.navigation.Dispatcher
import app.navigation.Navigator
import app.tabbar.TabBarComponent
import app.theme.ActionBarColorTarget
import app.viewmodel.CreatorViewModelFactory
import app.header.PresenterFactory
import app.header.SectionFragmentInjector
import app.web.TimeProvider
import app.web.WebArticleComponent
import app.web.WebModule
import app.web.WebSectionComponent
import app.web.WebViewPresenter
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider
import page.PageHeaderPresenter
import se.brinevo.lib.MainActivity
import se.brinevo.lib.billing.GoogleInAppBillingClient
import se.brinevo.lib.content.web.WebContentFragment
import se.brinevo.lib.content.settings.SettingsViewModel
import se.brinevo.lib.debug.DebugViewModel
import se.brinevo.lib.ui.tabbar.ExpTabBarViewModel
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer

/**
 * The component of one MainActivity, made by AppComponent2's session factory after setContentView: the
 * views it looks up must be inflated. What lives as long as the activity is wrapped in DoubleCheck; the
 * rest comes from the application component.
 */
class MainActivityComponent(
    private val app: AppComponent2,
    activity: MainActivity,
    intent: Intent
) : AppComponent {

    private val module = AppModule()

    private val activityProvider: Provider<MainActivity> = InstanceFactory.create(activity)
    private val intentProvider: Provider<Intent> = InstanceFactory.create(intent)

    private val fragmentManagerProvider = Provider { module.provideSupportFragmentManager(activityProvider.get()) }
    private val backStackProvider = DoubleCheck.provider(Provider {
        module.provideBackStack(fragmentManagerProvider.get(), app.startPageUrlProvider.get())
    })
    private val fragmentFactoryProvider = DoubleCheck.provider(Provider {
        module.provideNavigatorFactory(app.contextProvider.get())
    })
    private val navigatorProvider: Provider<Navigator> = DoubleCheck.provider(Provider {
        module.provideNavigator(
            fragmentManagerProvider.get(), fragmentFactoryProvider.get(), app.startPageUrlProvider.get(),
            backStackProvider.get()
        )
    })
    private val dispatcherProvider: Provider<Dispatcher> = DoubleCheck.provider(Provider {
        module.provideRouter(
            activityProvider.get(),
            app.contextProvider.get(),
            module.provideRouteResolver(app.expConfigProvider.get()),
            navigatorProvider.get(),
            app.clipboardProvider.get(),
            app.trackerHelperProvider.get(),
            app.eventTrackerProvider.get(),
            app.contentApiProvider.get(),
            app.bipNavigatorProvider.get(),
            app.dispatchersProvider.get(),
            app.cmpViewProvider.get()
        )
    })
    private val bottomBarControllerProvider: Provider<BottomBarController> = DoubleCheck.provider(Provider {
        module.bindBottomBarController(
            BottomNavPresenter(
                module.provideBottomNavView(activityProvider.get()),
                dispatcherProvider.get(),
                app.eventTrackerProvider.get(),
                fragmentManagerProvider.get(),
                app.featureJudgeProvider.get(),
                app.expConfigProvider.get()
            )
        )
    })
    private val actionBarColorTargetProvider: Provider<ActionBarColorTarget> = DoubleCheck.provider(Provider {
        module.createToolbarController(activityProvider.get(), navigatorProvider.get())
    })
    private val inAppBillingClientProvider: Provider<InAppBillingClient> = DoubleCheck.provider(Provider {
        module.bindBillingClient(
            GoogleInAppBillingClient(
                app.contentApiProvider.get(),
                app.appSettingsProvider.get(),
                module.bindConsentSource(DefaultBillingClientFactory(app.contextProvider.get())),
                app.dispatchersProvider.get(),
                app.entitlementProvider.get(),
                app.purchaseFlowProvider.get()
            )
        )
    })
    private val intentHandlerProvider = DoubleCheck.provider(Provider {
        module.provideRedirectHandler(app.contextProvider.get(), app.contentApiProvider.get(), app.redirectUrlProvider.get())
    })
    private val permissionCheckerProvider = DoubleCheck.provider(Provider {
        module.provideWebViewHost(activityProvider.get())
    })
    private val presenterProvider: Provider<MainPresenter> = DoubleCheck.provider(
        MainPresenterFactory.create(
            dispatcherProvider,
            app.startPageUrlProvider,
            intentProvider,
            app.featureJudgeProvider,
            app.startupTrackerProvider,
            app.pushTagManagerProvider,
            permissionCheckerProvider,
            app.meowthProvider,
            app.clockProvider,
            intentHandlerProvider,
            app.eventTrackerProvider,
            Provider { TimeProvider() },
            app.tabletProvider,
            app.entitlementProvider,
            app.bipNavigatorProvider,
            app.onboardingPrefsProvider,
            app.appSettingsProvider,
            app.cmpViewProvider,
            app.expConfigProvider,
            Provider { module.provideFirebaseMessaging() }
        )
    )

    override fun inject(activity: MainActivity) {
        MainActivityInjector.injectConfig(activity, actionBarColorTargetProvider.get())
        MainActivityInjector.injectNavigation(activity, bottomBarControllerProvider.get())
        MainActivityInjector.injectThemes(activity, app.cmpViewProvider.get())
        MainActivityInjector.injectAds(activity, app.debugGestureBinderProvider.get())
        MainActivityInjector.injectStorage(activity, app.connectivityMonitorProvider.get())
        MainActivityInjector.injectRouter(activity, dispatcherProvider.get())
        MainActivityInjector.injectAuth(activity, fragmentFactoryProvider.get())
        MainActivityInjector.injectTracker(activity, app.featureJudgeProvider.get())
        MainActivityInjector.injectPlayer(activity, inAppBillingClientProvider.get())
        MainActivityInjector.injectApi(activity, app.meowthProvider.get())
        MainActivityInjector.injectSettings(activity, navigatorProvider.get())
        MainActivityInjector.injectPresenter(activity, presenterProvider.get())
        MainActivityInjector.injectRouterState(activity, app.purchaseFlowProvider.get())
        MainActivityInjector.injectSearch(activity, app.reynoldsTrackerProvider.get())
    }

    override fun tabLayoutComponent(): TabBarComponent.Component = object : TabBarComponent.Component {
        override fun injector() = object : TabBarComponent.Injector {
            override fun inject(container: ExpTabLayoutContainer) {
                val tabBarViewModel: Provider<ViewModel> = Provider { ExpTabBarViewModel(app.eventTrackerProvider.get()) }
                container.viewModelFactory = CreatorViewModelFactory(mapOf(ExpTabBarViewModel::class.java to tabBarViewModel))
                container.dispatcher = dispatcherProvider.get()
            }
        }
    }

    override fun settingsComponent() = SettingsInjector.Factory {
        SettingsInjector { fragment ->
            val repository = SettingsRepositoryFactory.create(app.preferencesProvider, app.eventTrackerProvider)
            val viewModel: Provider<ViewModel> = Provider { SettingsViewModelFactory.create(repository).get() }
            SettingsFragmentMembersInjector.injectViewModelFactory(
                fragment, CreatorViewModelFactory(mapOf(SettingsViewModel::class.java to viewModel))
            )
            SettingsFragmentMembersInjector.injectAnalytics(fragment, app.actionBarColorsProvider.get())
        }
    }

    override fun debugSubcomponent() = DebugInjector.DebugInjectorFactory {
        DebugInjector { fragment ->
            val viewModel: Provider<ViewModel> = Provider {
                DebugViewModelFactory.create(
                    app.contextProvider, app.appSettingsProvider, app.meowthProvider, app.startupTrackerProvider,
                    app.versionedProvider, app.preferencesProvider, app.flagStoreProvider, app.storeProvider,
                    app.remoteConfigListApiProvider, app.pushTagManagerProvider
                ).get()
            }
            DebugInjectorFields.setViewModelFactory(fragment, CreatorViewModelFactory(mapOf(DebugViewModel::class.java to viewModel)))
            DebugInjectorFields.setRouter(fragment, dispatcherProvider.get())
        }
    }

    override fun sectionComponentBuilder() = WebSectionComponent.Builder {
        WebSectionComponent { fragment ->
            injectWebContent(fragment)
            SectionFragmentInjector.inject(fragment, PresenterFactory.create(app.themeResolverProvider).get())
        }
    }

    override fun subcomponent() = object : WebArticleComponent {
        override fun builder() = WebArticleComponent.Injector { fragment ->
            injectWebContent(fragment)
            fragment.presenter = PageHeaderPresenter(
                dispatcherProvider.get(), app.eventTrackerProvider.get(), app.themeResolverProvider.get()
            )
        }
    }

    /** Each web screen gets its own bridge and presenter, joined by one click stream and one ready state. */
    private fun injectWebContent(fragment: WebContentFragment) {
        val webModule = WebModule()
        val readyState = webModule.provideReadyStateBridge()
        val clicks = webModule.provideClickSubject()
        fragment.expJsBridge = webModule.provideJsBridge(
            app.expConfigProvider.get(), app.meowthProvider.get(), dispatcherProvider.get(), readyState,
            app.appSettingsProvider.get(), app.reynoldsTrackerProvider.get(), app.trackerHelperProvider.get(), clicks
        )
        fragment.downloadListener = webModule.provideDownloadListener(dispatcherProvider.get())
        fragment.webPresenter = WebViewPresenter(readyState, clicks, app.userAgentProvider.get())
    }
}
