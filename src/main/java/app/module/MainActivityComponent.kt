/*
 * Builds one MainActivity's object graph by hand. The constructor's activity and intent, plus the
 * application component's providers, feed a chain of activity-scoped providers: fragment factory,
 * back stack, navigator, dispatcher, bottom bar, billing client and presenter. inject hands these
 * to the activity. Each other method returns a factory. When a fragment or view is given to that
 * factory's injector, it gets a CreatorViewModelFactory keyed by its view model class, plus the
 * shared objects that screen needs. Scoped providers build their object on the first get and then
 * reuse it, so all screens of one activity hold the same dispatcher, navigator, billing client,
 * dialog creator and paywall controller.
 */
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
import app.gallery.GalleryFragmentInjections
import app.gallery.GalleryFragmentInjector
import app.gallery.GalleryViewModelFactory
import app.billing.ActivityPurchaseDialogs
import app.billing.BillingDialogCreator
import app.injection.PageThemeResolver
import app.injection.ThemeResolver
import app.paywall.ArticleItemMapper
import app.paywall.PaywallBillingHandler
import app.paywall.PaywallController
import app.paywall.PaywallInjector
import app.paywall.PaywallInjectorFields
import app.paywall.PaywallSheetViewModelFactory
import app.tracking.purchase.AdTracker
import app.tracking.purchase.PremiumTracker
import ads.DfpAdManager
import app.feed.items.NativeArticleItemFactory
import app.navigation2.WebViewManager
import feed.ArticleConverter
import injection.NativeArticleComponent
import repository.ArticleRepository
import se.brinevo.lib.content.article.NativeArticleViewModel
import se.brinevo.video.VideoPlayerListener
import se.brinevo.video.VideoPlayerViewModel
import se.brinevo.lib.content.video.FullscreenVideoBinder
import se.brinevo.lib.content.video.FullscreenVideoFragment
import se.brinevo.lib.content.video.FullscreenVideoViewModel
import se.brinevo.lib.content.video.FullscreenVideoViewModelFactory
import se.brinevo.lib.content.video.VideoPlayerController
import repository.ProfileRepository
import se.brinevo.lib.content.gallery.GalleryViewModel
import se.brinevo.lib.content.profile.ProfileComponent
import se.brinevo.lib.content.profile.ProfileViewModel
import se.brinevo.lib.ui.paywall.PaywallSheetViewModel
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
import app.content.SectionFragmentInjector
import app.header.SectionFragmentInjector as WebSectionFragmentInjector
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
import se.brinevo.lib.content.article.NativeArticleFragment
import se.brinevo.lib.billing.GoogleInAppBillingClient
import se.brinevo.lib.content.web.WebContentFragment
import se.brinevo.lib.content.settings.SettingsViewModel
import se.brinevo.lib.debug.DebugViewModel
import se.brinevo.lib.ui.tabbar.ExpTabBarViewModel
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer
import app.push2.PushContentFragmentInjections
import app.push2.PushContentFragmentInjector
import app.push2.PushTagPresenter
import app.selririx.SelriRixFragmentMembersInjector
import app.selririx.SelriRixPresenter
import app.teams.SelriRixRepositoryProvider
import app.teams.SharedPrefsStoreProvider
import app.teams.TeamDraftBinder
import legal.LegalInfoFragmentFieldInjector
import legal.LegalInfoFragmentInjector
import legal.LegalInfoViewModelFactory
import lifestyle.LifestyleFragmentFieldInjector
import lifestyle.LifestyleFragmentInjector
import lifestyle.LifestyleViewModelFactory
import onboarding.PushOnboardingPresenter
import se.brinevo.lib.content.about.LegalInfoViewModel
import se.brinevo.lib.content.tagpage.TagPageViewModel
import se.brinevo.lib.selririx.draft.TeamDraftFragment
import se.brinevo.lib.selririx.feed.SelriRixFragment
import sport.teams.LeagueAdapter
import sport.teams.TeamDraftFragmentInjector
import sport.teams.TeamIconAdapter
import sport.teams.TeamListAdapter
import sport.teams.TeamsPresenter
import tagpage.TagPageMapper
import ads.FullscreenAdLoader
import ads.PrefsAdTimer
import app.content.ContentFactory
import app.content.SectionBinder
import app.content.SectionMapper
import app.content2.NativeSectionConverter
import se.brinevo.lib.content.section.NativeSectionFragment
import se.brinevo.lib.content.section.NativeSectionViewModel
import se.brinevo.video.VideoController
import se.brinevo.video.VideoPlayerViewInjector
import se.brinevo.video.VideoPlayerViewModelFactory
import app.feedback.FeedbackPresenter
import menu.MenuBottomSheet
import menu.MenuComponent
import menu.NavMenuPresenter
import se.brinevo.lib.ui.menu.feedback.MenuFeedbackView
import session.SessionComponent

/**
 * The component of one MainActivity, made by AppComponent2's session factory after setContentView: the
 * views it looks up must be inflated. What lives as long as the activity is wrapped in DoubleCheck; the
 * rest comes from the application component.
 */
class MainActivityComponent(
    private val app: AppComponent2,
    activity: MainActivity,
    intent: Intent
) : SessionComponent {

    /**
     * One module instance serves every provide and bind call below. Property initializers run top
     * to bottom, so each provider refers only to providers declared above it. Keep that order when
     * adding one, above all for presenterProvider, which receives provider fields as values when
     * it is constructed.
     */
    private val module = AppModule()

    /**
     * InstanceFactory returns the same given object on every get; the activity and the intent are
     * the graph's only inputs that don't come from the application component.
     */
    private val activityProvider: Provider<MainActivity> = InstanceFactory.create(activity)
    private val intentProvider: Provider<Intent> = InstanceFactory.create(intent)

    /**
     * Not wrapped in DoubleCheck: every get calls the module again with the activity, so each user
     * reads the support fragment manager at its own call time.
     */
    private val fragmentManagerProvider = Provider { module.provideSupportFragmentManager(activityProvider.get()) }
    /**
     * Scoped: the first get builds the back stack from the fragment manager and the start page
     * URL, and later gets return that object; the navigator below receives it.
     */
    private val backStackProvider = DoubleCheck.provider(Provider {
        module.provideBackStack(fragmentManagerProvider.get(), app.startPageUrlProvider.get())
    })
    /**
     * Scoped and built from the application context alone; the same object goes to the navigator
     * and, through injectAuth, to the activity.
     */
    private val fragmentFactoryProvider = DoubleCheck.provider(Provider {
        module.provideNavigatorFactory(app.contextProvider.get())
    })
    /**
     * The first get also builds the fragment factory and back stack if nothing has asked for them
     * yet; later gets return the same navigator.
     */
    private val navigatorProvider: Provider<Navigator> = DoubleCheck.provider(Provider {
        module.provideNavigator(
            fragmentManagerProvider.get(), fragmentFactoryProvider.get(), app.startPageUrlProvider.get(),
            backStackProvider.get()
        )
    })
    /**
     * The route resolver is made inside this block from the experiment config, so only this
     * dispatcher holds it. Because the dispatcher is scoped, every fragment, view and presenter
     * below that takes dispatcherProvider.get() shares this one object.
     */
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
    /**
     * provideBottomNavView looks up a view in the activity, so the first get has to come after the
     * layout is inflated. inject is that first get, and it also builds the dispatcher, because the
     * presenter needs it.
     */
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
    /**
     * Built from the activity and the navigator. Push content fragments receive this same scoped
     * object as their notifier.
     */
    private val actionBarColorTargetProvider: Provider<ActionBarColorTarget> = DoubleCheck.provider(Provider {
        module.createToolbarController(activityProvider.get(), navigatorProvider.get())
    })
    /**
     * One billing client per activity component, with its consent source wrapping a
     * DefaultBillingClientFactory over the application context. The activity, the article rows,
     * the article view model, the paywall sheet and the profile screen all receive this instance.
     */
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
    /**
     * Built once from context, content API and redirect URL; only MainPresenter receives it,
     * through its provider.
     */
    private val intentHandlerProvider = DoubleCheck.provider(Provider {
        module.provideRedirectHandler(app.contextProvider.get(), app.contentApiProvider.get(), app.redirectUrlProvider.get())
    })
    /**
     * Made from the activity. The same object goes to MainPresenter and to the onboarding
     * fragment's tracker field.
     */
    private val permissionCheckerProvider = DoubleCheck.provider(Provider {
        module.provideWebViewHost(activityProvider.get())
    })
    /**
     * DoubleCheck wraps the Provider that MainPresenterFactory.create returns, so the presenter is
     * built on the first get from whatever these providers return then. TimeProvider and
     * FirebaseMessaging come from unscoped lambdas, which give a new object on each get.
     */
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

    /**
     * An alias of the application component's provider: it adds no scoping of its own here.
     */
    private val themeResolverProvider: Provider<ThemeResolver> = app.themeResolverProvider
    /**
     * Tied to the activity and scoped, so the profile screen, the article view model and the
     * paywall sheet share one dialog creator.
     */
    private val billingDialogCreatorProvider: Provider<BillingDialogCreator> = DoubleCheck.provider(Provider {
        module.bindConsentProvider(ActivityPurchaseDialogs(activityProvider.get()))
    })
    /**
     * The cmpView is fetched once, on the first get, and captured. The lambda given to
     * PremiumTracker reads purposes each time it is invoked, so it returns the value at that
     * moment, not at construction.
     */
    private val adTrackerProvider: Provider<AdTracker> = DoubleCheck.provider(Provider {
        val cmpView = app.cmpViewProvider.get()
        PremiumTracker { cmpView.purposes }
    })
    /** The paywall that the article showed; the paywall sheet of the same activity reads it. */
    private val paywallControllerProvider: Provider<PaywallController> = DoubleCheck.provider(Provider {
        // Scoped, so the fullscreen video view model also receives this same instance as the
        // article view model and the paywall sheet.
        PaywallBillingHandler(app.expConfigProvider.get())
    })

    /**
     * Each scoped get builds its object, and whatever it depends on, on its first call, so this
     * method is where the activity graph is actually created. For example, injectConfig builds the
     * navigator, fragment factory and back stack. injectNavigation then builds the dispatcher.
     * Each setter receives exactly the object shown, which need not match its name: injectThemes
     * takes the cmp view and injectPlayer takes the billing client.
     */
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

    /**
     * A new anonymous component and injector per call. The view model provider constructs a fresh
     * ExpTabBarViewModel each time it is asked; the container's dispatcher is the shared one.
     */
    override fun tabLayoutComponent(): TabBarComponent.Component = object : TabBarComponent.Component {
        override fun injector() = object : TabBarComponent.Injector {
            override fun inject(container: ExpTabLayoutContainer) {
                val tabBarViewModel: Provider<ViewModel> = Provider { ExpTabBarViewModel(app.eventTrackerProvider.get()) }
                container.viewModelFactory = CreatorViewModelFactory(mapOf(ExpTabBarViewModel::class.java to tabBarViewModel))
                container.dispatcher = dispatcherProvider.get()
            }
        }
    }

    /**
     * The repository is created once per inject and captured, so every view model this fragment's
     * factory builds uses that same repository. The analytics field receives the action bar
     * colors.
     */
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

    /**
     * DebugViewModelFactory gets the ten providers themselves, not their values, and the view
     * model is built only when the provider's get runs.
     */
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

    /** The rows of articles and paywalls are made by one factory per screen; it keeps state between calls. */
    private fun nativeArticleItemFactory() = NativeArticleItemFactory(
        app.connectivityMonitorProvider.get(), app.tabletProvider.get(), app.textStylerProvider.get(),
        inAppBillingClientProvider.get(), adTrackerProvider.get(),
        module.provideAdFacade(app.contextProvider.get(), app.appSettingsProvider.get()), app.pushTagManagerProvider.get(),
        app.eventTrackerProvider.get(), app.featureJudgeProvider.get(), app.preferencesProvider.get(),
        app.connectivityMonitorProvider.get(), app.cmpViewProvider.get()
    )

    /**
     * The URL passed to create is captured by the component and used both for the ad manager and
     * the view model.
     */
    override fun articleComponentFactory() = object : NativeArticleComponent.Factory {
        override fun create(url: String): NativeArticleComponent = object : NativeArticleComponent {
            override fun inject(fragment: NativeArticleFragment) {
                // Runs only when the view model is requested. The feature identifiers are copied
                // into a new list, and the client id is read at that moment, so later changes
                // don't reach this ad manager.
                val viewModel: Provider<ViewModel> = Provider {
                    val dfpAdManager = DfpAdManager(
                        app.contextProvider.get(), app.appSettingsProvider.get(),
                        app.meowthProvider.get().activeFeatureIdentifiers.toList(), url,
                        app.reynoldsTrackerProvider.get().clientId, app.cmpViewProvider.get(),
                        app.connectivityMonitorProvider.get(), app.featureJudgeProvider.get()
                    )
                    val webViewManager = WebViewManager(
                        app.contextProvider.get(), app.widgetHtmlTemplateProvider.get(), app.userAgentProvider.get(),
                        app.cmpViewProvider.get(), app.connectivityMonitorProvider.get()
                    )
                    // The same dfpAdManager and webViewManager go both to the view model and to
                    // its ArticleConverter, so the rows and the screen act on one ad manager and
                    // one web view manager. The converter gets a new item factory on each build.
                    NativeArticleViewModel(
                        url, themeResolverProvider.get(),
                        ArticleRepository(app.contentApiProvider.get(), app.reynoldsTrackerProvider.get()),
                        app.eventTrackerProvider.get(), dfpAdManager, app.bipNavigatorProvider.get(), webViewManager,
                        ArticleConverter(nativeArticleItemFactory(), dfpAdManager, webViewManager),
                        app.pushTagManagerProvider.get(), billingDialogCreatorProvider.get(), adTrackerProvider.get(),
                        inAppBillingClientProvider.get(), app.videoControllerProvider.get(), paywallControllerProvider.get(),
                        app.cmpViewProvider.get(), app.connectivityMonitorProvider.get()
                    )
                }
                // Only the factory is set here; the view model itself is built later, when the
                // fragment asks for it.
                fragment.viewModelFactory = CreatorViewModelFactory(mapOf(NativeArticleViewModel::class.java to viewModel))
                fragment.dispatcher = dispatcherProvider.get()
                fragment.featureJudge = app.featureJudgeProvider.get()
                fragment.articleNavigator = app.cmpViewProvider.get()
            }

            // Each video view gets a view model over the application's shared video controller,
            // the same one the fullscreen player and section binders use.
            override fun videoComponent() = VideoPlayerListener.PlayerFactory {
                VideoPlayerListener { view ->
                    val viewModel: Provider<ViewModel> = Provider {
                        VideoPlayerViewModel(app.videoControllerProvider.get(), app.connectivityMonitorProvider.get())
                    }
                    view.viewModelFactory = CreatorViewModelFactory(mapOf(VideoPlayerViewModel::class.java to viewModel))
                }
            }
        }
    }

    /**
     * The four arguments are captured by the lambdas and passed unchanged to the gallery view
     * model each time the provider builds one.
     */
    override fun galleryComponentFactory() = GalleryFragmentInjector.Factory { url, images, headline, index ->
        GalleryFragmentInjector { fragment ->
            val viewModel: Provider<ViewModel> = Provider {
                GalleryViewModelFactory.newInstance(themeResolverProvider.get(), images, url, headline, index)
            }
            GalleryFragmentInjections.injectViewModelFactory(fragment, CreatorViewModelFactory(mapOf(GalleryViewModel::class.java to viewModel)))
        }
    }

    /**
     * The sheet gets its own item factory through ArticleItemMapper. Its paywall controller,
     * billing client, dialog creator and ad tracker are the scoped ones the article view model
     * holds.
     */
    override fun paywallComponentBuilder() = PaywallInjector.PaywallInjectorFactory {
        PaywallInjector { fragment ->
            val viewModel: Provider<ViewModel> = Provider {
                PaywallSheetViewModelFactory.newInstance(
                    app.contentApiProvider.get(), themeResolverProvider.get(), dispatcherProvider.get(),
                    inAppBillingClientProvider.get(), app.bipNavigatorProvider.get(),
                    ArticleItemMapper(nativeArticleItemFactory()), paywallControllerProvider.get(), adTrackerProvider.get(),
                    billingDialogCreatorProvider.get(), app.bipNavigatorProvider.get(), app.entitlementProvider.get()
                )
            }
            PaywallInjectorFields.setViewModelFactory(fragment, CreatorViewModelFactory(mapOf(PaywallSheetViewModel::class.java to viewModel)))
        }
    }

    /**
     * Created once with the component, so the same injector object fills every profile fragment.
     * Each fill makes a new factory whose provider builds a new repository and view model.
     */
    override val fragmentComponent = object : ProfileComponent {
        override val injector = ProfileComponent.Injector { fragment ->
            val viewModel: Provider<ViewModel> = Provider {
                ProfileViewModel(
                    ProfileRepository(app.bipNavigatorProvider.get(), app.expConfigProvider.get()),
                    app.bipNavigatorProvider.get(), inAppBillingClientProvider.get(), app.expConfigProvider.get()
                )
            }
            fragment.viewModelFactory = CreatorViewModelFactory(mapOf(ProfileViewModel::class.java to viewModel))
            fragment.billingDialogCreator = billingDialogCreatorProvider.get()
            fragment.dispatcher = dispatcherProvider.get()
            fragment.pageTracker = app.cmpViewProvider.get()
            fragment.actionBarColorProvider = app.actionBarColorsProvider.get()
        }
    }

    /**
     * Shared web setup first, then the header presenter that PresenterFactory builds from the
     * application's theme resolver provider.
     */
    override fun sectionComponentBuilder() = WebSectionComponent.Builder {
        WebSectionComponent { fragment ->
            injectWebContent(fragment)
            WebSectionFragmentInjector.inject(fragment, PresenterFactory.create(app.themeResolverProvider).get())
        }
    }

    /**
     * The same web setup as sections, plus a new PageHeaderPresenter for each fragment.
     */
    override fun subcomponent() = object : WebArticleComponent {
        override fun builder() = WebArticleComponent.Injector { fragment ->
            injectWebContent(fragment)
            fragment.presenter = PageHeaderPresenter(
                dispatcherProvider.get(), app.eventTrackerProvider.get(), app.themeResolverProvider.get()
            )
        }
    }

    /** The fullscreen video dialog: its view model loads the given video; its player view shares the app's controller. */
    override fun videoComponentFactory() = VideoPlayerController.VideoPlayerControllerFactory { link, videoContext, sourcePageLevels ->
        object : VideoPlayerController {
            // The link, video context and source page levels are captured from the factory call.
            // The view model is built lazily, while the player state field receives the shared
            // dispatcher.
            override fun bind(fragment: FullscreenVideoFragment) {
                val viewModel: Provider<ViewModel> = Provider {
                    FullscreenVideoViewModelFactory.newInstance(
                        app.hybridTrackerProvider.get(), app.contentApiProvider.get(), link, videoContext, sourcePageLevels,
                        app.preferencesProvider.get(), app.connectivityMonitorProvider.get(), paywallControllerProvider.get(),
                        app.bipNavigatorProvider.get()
                    )
                }
                FullscreenVideoBinder.setPlayerState(fragment, dispatcherProvider.get())
                FullscreenVideoBinder.setViewModelFactory(
                    fragment, CreatorViewModelFactory(mapOf(FullscreenVideoViewModel::class.java to viewModel))
                )
            }

            // Same wiring as the article's video component: each player view gets a view model
            // over the application's shared video controller.
            override fun getPlayer() = VideoPlayerListener.PlayerFactory {
                VideoPlayerListener { view ->
                    val viewModel: Provider<ViewModel> = Provider {
                        VideoPlayerViewModel(app.videoControllerProvider.get(), app.connectivityMonitorProvider.get())
                    }
                    view.viewModelFactory = CreatorViewModelFactory(mapOf(VideoPlayerViewModel::class.java to viewModel))
                }
            }
        }
    }

    /** Each web screen gets its own bridge and presenter, joined by one click stream and one ready state. */
    private fun injectWebContent(fragment: WebContentFragment) {
        // A new WebModule per fragment, so no bridge, state or click stream carries over from one
        // web screen to another.
        val webModule = WebModule()
        // The ready state and the click subject are each created once here and then handed to both
        // the JS bridge and the presenter, so both hold the same two objects.
        val readyState = webModule.provideReadyStateBridge()
        val clicks = webModule.provideClickSubject()
        fragment.expJsBridge = webModule.provideJsBridge(
            app.expConfigProvider.get(), app.meowthProvider.get(), dispatcherProvider.get(), readyState,
            app.appSettingsProvider.get(), app.reynoldsTrackerProvider.get(), app.trackerHelperProvider.get(), clicks
        )
        // Downloads are routed through the shared dispatcher.
        fragment.downloadListener = webModule.provideDownloadListener(dispatcherProvider.get())
        fragment.webPresenter = WebViewPresenter(readyState, clicks, app.userAgentProvider.get())
    }

    /**
     * The tag page URL is captured per factory call. The mapper is built inside the provider, so
     * each view model gets its own.
     */
    override fun tagPageComponent() = AppComponent.TagPageComponentFactory { url ->
        AppComponent.TagPageInjector { fragment ->
            val viewModel: Provider<ViewModel> = Provider {
                TagPageViewModel(
                    TagPageMapper(app.contentApiProvider.get(), app.themeResolverProvider.get(), app.textStylerProvider.get()),
                    app.eventTrackerProvider.get(), app.actionBarColorsProvider.get(), url
                )
            }
            fragment.viewModelFactory = CreatorViewModelFactory(mapOf(TagPageViewModel::class.java to viewModel))
            fragment.dispatcher = dispatcherProvider.get()
        }
    }

    /**
     * The view model is built lazily. The navigator field receives the dispatcher, and the event
     * tracker field receives the analytics tracker.
     */
    override fun legalInfoComponent() = LegalInfoFragmentInjector.Factory {
        LegalInfoFragmentInjector { fragment ->
            val viewModel: Provider<ViewModel> = Provider {
                LegalInfoViewModelFactory.newInstance(app.contentApiProvider.get(), app.actionBarColorsProvider.get())
            }
            LegalInfoFragmentFieldInjector.injectViewModelFactory(
                fragment, CreatorViewModelFactory(mapOf(LegalInfoViewModel::class.java to viewModel))
            )
            LegalInfoFragmentFieldInjector.injectNavigator(fragment, dispatcherProvider.get())
            LegalInfoFragmentFieldInjector.injectEventTracker(fragment, app.analyticsTrackerProvider.get())
        }
    }

    /**
     * Unlike the other screens, the view model is built at inject time via create(...).get() and
     * set directly, not through a lazily called factory.
     */
    override fun lifestyleComponentBuilder() = LifestyleFragmentInjector.Factory {
        LifestyleFragmentInjector { fragment ->
            LifestyleFragmentFieldInjector.injectViewModel(
                fragment, LifestyleViewModelFactory.create(dispatcherProvider, app.expConfigProvider, app.themeResolverProvider).get()
            )
            LifestyleFragmentFieldInjector.injectEventTracker(fragment, app.analyticsTrackerProvider.get())
        }
    }

    /**
     * A new PushTagPresenter for each fragment; the notifier is the scoped toolbar controller from
     * actionBarColorTargetProvider.
     */
    override fun fragmentComponentBuilder() = PushContentFragmentInjector.Factory {
        PushContentFragmentInjector { fragment ->
            PushContentFragmentInjections.injectPushHandler(
                fragment, PushTagPresenter(app.pushTagManagerProvider.get(), app.pushTagsProvider.get(), app.actionBarColorsProvider.get())
            )
            PushContentFragmentInjections.injectNotifier(fragment, actionBarColorTargetProvider.get())
        }
    }

    /**
     * Fields come from the scoped dispatcher and web view host and from application-wide
     * preferences and push tag manager. The presenter is new per fragment and also takes the start
     * page URL.
     */
    override fun onboardingBuilder() = AppComponent.OnboardingComponentBuilder {
        AppComponent.OnboardingInjector { fragment ->
            fragment.dispatcher = dispatcherProvider.get()
            fragment.tracker = permissionCheckerProvider.get()
            fragment.preferences = app.preferencesProvider.get()
            fragment.settings = app.pushTagManagerProvider.get()
            fragment.presenter = PushOnboardingPresenter(
                app.pushTagManagerProvider.get(), app.pushTagsProvider.get(), app.eventTrackerProvider.get(),
                app.preferencesProvider.get(), app.startPageUrlProvider.get(), dispatcherProvider.get()
            )
        }
    }

    /** The team feed and the team picker share one team repository and one store of followed teams. */
    override fun teamsComponentBuilder() = TeamDraftBinder.TeamDraftBinderFactory {
        // Run once per factory call, before the binder exists, so both inject methods of this
        // binder capture the same repository and store.
        val repository = SelriRixRepositoryProvider.provideRepository(app.contentApiProvider.get())
        val store = SharedPrefsStoreProvider.provideStore(app.preferencesProvider.get())
        object : TeamDraftBinder {
            override fun injectFeedFragment(fragment: SelriRixFragment) {
                SelriRixFragmentMembersInjector.injectPresenter(
                    fragment,
                    SelriRixPresenter(
                        dispatcherProvider.get(), repository, store, app.sessionManagerProvider.get(),
                        app.analyticsTrackerProvider.get(), navigatorProvider.get(), app.actionBarColorsProvider.get()
                    )
                )
            }

            // The activity serves as the adapters' context. The store given to TeamListAdapter is
            // the one the feed presenter also writes through.
            override fun injectDraftFragment(fragment: TeamDraftFragment) {
                val context = activityProvider.get()
                TeamDraftFragmentInjector.injectAnalytics(fragment, TeamsPresenter(repository, store, app.actionBarColorsProvider.get()))
                TeamDraftFragmentInjector.injectListener(fragment, LeagueAdapter(context))
                TeamDraftFragmentInjector.injectPresenter(fragment, TeamListAdapter(context, store))
                TeamDraftFragmentInjector.injectNavigator(fragment, TeamIconAdapter(context))
                TeamDraftFragmentInjector.injectImageLoader(fragment, app.analyticsTrackerProvider.get())
            }
        }
    }

    /** One section's binder: its videos play through one controller, which its view model clears when hidden. */
    override fun sectionBinderFactory() = SectionBinder.SectionBinderFactory { url ->
        val videoController = app.videoControllerProvider.get()
        // videoController is read once per factory call, so the player factory and the view model
        // of this section hold the same controller.
        object : SectionBinder {
            override fun getSectionComponent() = playerFactory(videoController)

            // Built from the activity rather than the application context. The ad manager and web
            // view manager are created eagerly here, outside the provider, so every view model
            // this fragment's factory builds shares them.
            override fun injectFragment(sectionFragment: NativeSectionFragment) {
                val activity = activityProvider.get()
                val settings = app.appSettingsProvider.get()
                val cmpView = app.cmpViewProvider.get()
                val connectivityMonitor = app.connectivityMonitorProvider.get()
                val dfpAdManager = ContentFactory().createContentModel(
                    url, activity, settings, app.meowthProvider.get(), app.reynoldsTrackerProvider.get(), cmpView,
                    connectivityMonitor, app.featureJudgeProvider.get()
                )
                val webViewManager = WebViewManager(
                    activity, app.widgetHtmlTemplateProvider.get(), app.userAgentProvider.get(), cmpView, connectivityMonitor
                )
                // isTablet is read from the settings object fetched above, and one connectivity
                // monitor instance fills each monitor parameter.
                val viewModel: Provider<ViewModel> = Provider {
                    NativeSectionViewModel(
                        url, app.themeResolverProvider.get(), app.sessionManagerProvider.get(),
                        SectionMapper(app.entitlementProvider.get(), app.contentApiProvider.get(), settings.isTablet),
                        app.eventTrackerProvider.get(), connectivityMonitor, app.clockProvider.get(), videoController,
                        NativeSectionConverter(
                            app.entitlementProvider.get(), app.textStylerProvider.get(), module.provideAdFacade(activity, settings),
                            app.featureJudgeProvider.get(), connectivityMonitor, settings.isTablet, dfpAdManager, webViewManager,
                            app.preferencesProvider.get(), connectivityMonitor, cmpView
                        ),
                        app.onboardingPrefsProvider.get(), cmpView, dfpAdManager,
                        FullscreenAdLoader(dfpAdManager, module.bindFullscreenAdPrefs(PrefsAdTimer(app.preferencesProvider.get(), app.clockProvider.get()))),
                        webViewManager
                    )
                }
                SectionFragmentInjector.injectViewModelFactory(
                    sectionFragment, CreatorViewModelFactory(mapOf(NativeSectionViewModel::class.java to viewModel))
                )
                // By the code: the tracker receives the dispatcher, the navigator receives the
                // feature judge, and the remote source receives the cmpView.
                SectionFragmentInjector.injectTracker(sectionFragment, dispatcherProvider.get())
                SectionFragmentInjector.injectNavigator(sectionFragment, app.featureJudgeProvider.get())
                SectionFragmentInjector.injectRemoteSource(sectionFragment, cmpView)
            }
        }
    }

    /** Hands each video view a view model over the given controller. */
    private fun playerFactory(videoController: VideoController) = VideoPlayerListener.PlayerFactory {
        // Each view gets a new factory; its provider builds a view model over the passed
        // controller each time it is asked.
        VideoPlayerListener { view ->
            val viewModel: Provider<ViewModel> = Provider {
                VideoPlayerViewModelFactory.newInstance(videoController, app.connectivityMonitorProvider.get())
            }
            VideoPlayerViewInjector.injectTracker(view, CreatorViewModelFactory(mapOf(VideoPlayerViewModel::class.java to viewModel)))
        }
    }

    override fun menuBuilder() = MenuComponent.Builder {
        object : MenuComponent {
            override fun inject(sheet: MenuBottomSheet) {
                // A new menu presenter for each sheet, built from the experiment config, feature
                // judge, shared dispatcher, event tracker and app settings.
                sheet.presenter = NavMenuPresenter(
                    app.expConfigProvider.get(), app.featureJudgeProvider.get(), dispatcherProvider.get(),
                    app.eventTrackerProvider.get(), app.appSettingsProvider.get(), app.featureJudgeProvider.get()
                )
            }

            override fun attachFeedbackView(view: MenuFeedbackView) {
                // A new presenter for each feedback view, using the shared dispatcher,
                // preferences, event tracker and experiment config.
                view.presenter = FeedbackPresenter(
                    dispatcherProvider.get(), app.preferencesProvider.get(), app.eventTrackerProvider.get(), app.expConfigProvider.get()
                )
            }
        }
    }
}
