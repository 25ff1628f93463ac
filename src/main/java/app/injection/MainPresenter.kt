/*
 * Drives the main screen. It holds an optional PageView, sends navigation requests through a
 * throttled stream to the dispatcher, turns incoming intents into dispatched actions, and at
 * startup fetches remote features and entitlements and sets cookies and push topics. Requests
 * emitted before observeClicks subscribes are lost, so startPresenting or attachView must run
 * first. The consent listener added at construction asks for location permission on changes until
 * detach removes it and disposes the Rx subscriptions.
 */
package app.injection

import android.content.Intent
import app.bip.BipNavigator
import app.config2.AppSettings
import app.entitlement.EntitlementProvider
import app.extensions.resolveRoutes
import app.extensions.resolveRoutesSingle
import app.extensions.throttleNavigation
import app.navigation.Dispatcher
import app.navigation.IntentHandler
import app.overlay.CrashReporter
import app.permissions.Clock
import app.permissions.PermissionChecker
import app.push.PushTagManager
import app.web.TimeProvider
import ads.DfpAd
import com.google.firebase.messaging.FirebaseMessaging
import consent.CmpView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import onboarding.OnboardingPrefs
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.cmp.CmpManagerImpl
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.onboarding.OnboardingTopic
import tracking.EventTracker
import timber.log.Timber
import tracking.StartupTracker2

class MainPresenter(
    private val dispatcher: Dispatcher,
    private val startPageUrl: String,
    private val launchIntent: Intent,
    private val judge: FeatureJudge,
    private val startupTracking: StartupTracker2,
    private val pushTagManager: PushTagManager,
    private val permissionHelper: PermissionChecker,
    private val meowth: Meowth,
    private val clock: Clock,
    private val intentResolver: IntentHandler,
    private val tracker: EventTracker,
    private val cookieManager: TimeProvider,
    private val tablet: Boolean,
    private val entitlementProvider: EntitlementProvider,
    private val loginSessionManager: BipNavigator,
    private val onboardingPrefs: OnboardingPrefs,
    private val appEnvironment: AppSettings,
    private val cmpManager: CmpView,
    private val expConfig: ExpConfig,
    private val firebaseMessaging: FirebaseMessaging
) : CmpManagerImpl.ChangeListener {

    /**
     * Null until a view is bound; view-dependent getters and addAd then fall back to defaults or
     * do nothing.
     */
    private var pageView: PageView? = null
    private var lastClickTime = 0L
    /**
     * Hot subject without replay: requests emitted while nothing subscribes are dropped.
     */
    private val clickObservable = PublishSubject.create<NavigationRequest>()
    private val disposables = CompositeDisposable()

    val isAdSheetExpanded: Boolean
        get() = pageView?.isAdSheetExpanded() ?: false

    /**
     * Blocks the calling thread until the login state emits or completes; an error counts as
     * logged out and an empty source as logged in.
     */
    private val isLoggedIn: Boolean
        get() = loginSessionManager.bipState
            .toMaybe<Boolean>()
            .onErrorReturn { false }
            .blockingGet(true)

    val isViewDetachedTooLong: Boolean
        get() {
            // True tells the caller to ignore the click: either no view is bound or the throttle
            // window is still open.
            val view = pageView ?: return true
            val now = clock.currentTimeMillis()
            // a repeated call within 1.5 seconds is ignored
            if (lastClickTime > 0L && now < lastClickTime + 1500L) {
                return true
            }
            // Only an accepted click restarts the window: with lastClickTime 10000, a call at
            // 11000 returns true, and one at 11600 returns false and stores 11600.
            lastClickTime = now
            view.hideKeyboard()
            return false
        }

    init {
        cmpManager.addDialogListener(this)
    }

    private fun setChannelCookie() {
        if (tablet) {
            // Tablets and phones get different channel cookies on different hosts.
            cookieManager.setCookie("www.news.example", "channel=tablet")
        } else {
            cookieManager.setCookie("www.news.example/tv", "channel=mobile")
        }
    }

    private fun checkLocationPermission() {
        if (cmpManager.isAllowedUrl(expConfig.cmpConfig?.purposes?.geolocation)) {
            permissionHelper.requestPermissions(PermissionChecker.locationPermissions.permissions).subscribe { granted ->
                if (Timber.treeCount > 0) {
                    Timber.d(null as Throwable?, "location permission granted=$granted")
                }
            }
        }
    }

    private fun clearIntent(intent: Intent) {
        // Categories are copied to a list first so removing them does not change the set being
        // iterated.
        intent.categories?.toList()?.forEach { intent.removeCategory(it) }
        intent.extras?.keySet()?.forEach { intent.removeExtra(it) }
        intent.data = null
    }

    private fun observeClicks() {
        // An upstream error becomes one EmptyRequest, which also ends this subscription; a
        // dispatch that throws is reported without ending it.
        val disposable = clickObservable.throttleNavigation().resolveRoutes(dispatcher)
            .onErrorReturnItem(NavigationRequest.EmptyRequest)
            .subscribe(
                { action ->
                    try {
                        dispatcher.dispatch(action)
                    } catch (e: Throwable) {
                        CrashReporter.report(e)
                    }
                },
                { error -> CrashReporter.report(error) }
            )
        disposables.add(disposable)
    }

    private fun fetchAndSaveEntitlements() {
        CoroutineScope(Dispatchers.IO).launch {
            // The coroutine is not held in disposables. A second fetch runs only when the first
            // returns false and the user is logged in; if no fetch succeeds, the stored
            // entitlement is cleared.
            val hasEntitlement = entitlementProvider.fetchAndSaveEntitlements()
                || isLoggedIn && entitlementProvider.fetchAndSaveEntitlements()
            if (!hasEntitlement) {
                entitlementProvider.clearEntitlement2()
            }
        }
    }

    private fun handleIntent(intent: Intent) {
        if (Timber.treeCount > 0) {
            Timber.d(null as Throwable?, "handleIntent: ${intent.data?.scheme} ${intent.data?.host} ${intent.data?.path}")
        }
        when {
            intentResolver.isLoginCallback(intent) -> {
                // Login callbacks and ad URLs go through the throttled click stream; the other
                // branches resolve and dispatch directly.
                clickObservable.onNext(intentResolver.createLoginCallbackAction(intent))
                clearIntent(intent)
            }
            intentResolver.isAdUrlIntent(intent) -> {
                clickObservable.onNext(intentResolver.createLogoutAction())
                clearIntent(intent)
            }
            intentResolver.isOwnSchemeIntent(intent) -> {
                disposables.add(
                    intentResolver.resolveDeepLinkIntent(intent).resolveRoutesSingle(dispatcher)
                        .subscribe({ dispatcher.dispatch(it) }, { CrashReporter.report(it) })
                )
                clearIntent(intent)
            }
            intentResolver.isFirebasePush(intent) -> {
                disposables.add(
                    intentResolver.resolveLinkIntent(intent)
                        .subscribe({ dispatcher.dispatch(it) }, { CrashReporter.report(it) })
                )
                clearIntent(intent)
            }
            intentResolver.isBrowsableIntent(intent) -> {
                disposables.add(
                    intentResolver.resolveDataStringIntent(intent).resolveRoutesSingle(dispatcher)
                        .subscribe({ dispatcher.dispatch(it) }, { CrashReporter.report(it) })
                )
                clearIntent(intent)
            }
        }
    }

    fun onViewPaused() {
        // Stops dispatcher work and sends the tracker's stop event, which pairs with the start
        // event sent in onNewIntent.
        dispatcher.cancel()
        tracker.sendStop()
    }

    fun onNewIntent(intent: Intent) {
        handleIntent(intent)
        tracker.sendStart()
    }

    fun attachView(view: PageView) {
        pageView = view
        observeClicks()
    }

    fun addAd(ad: DfpAd) {
        pageView?.addViewToFoldupContainer(ad.view)
    }

    /**
     * Called by the consent manager when consent changes; permission is requested only if the
     * config's geolocation purpose is allowed.
     */
    override fun onChange() {
        checkLocationPermission()
    }

    fun openHomeSection() {
        clickObservable.onNext(
            NavigationRequest.LinkRequest(StandardLink(Link.Type.STANDARD_SECTION, startPageUrl))
        )
    }

    fun bindView(view: PageView) {
        // Only swaps the view, without subscribing to clicks.
        pageView = view
    }

    fun startPresenting(view: PageView) {
        pageView = view
        // Subscribes to clicks before anything below emits, so the onboarding or home request
        // reaches the dispatcher.
        observeClicks()
        setChannelCookie()
        meowth.fetchAndSaveRemoteFeatures().subscribe(
            {
                if (Timber.treeCount > 0) {
                    Timber.d(null as Throwable?, "meowth features fetched&saved")
                }
            },
            { e ->
                CrashReporter.report(e)
                // On failure, both the original error and a labeled exception are reported.
                CrashReporter.report(Exception("Failed to fetch meowth features"))
            }
        )
        startupTracking.recordLaunch()
        fetchAndSaveEntitlements()
        view.setProgressVisible(judge.isDeepLinksEnabled())
        pushTagManager.refreshDeviceToken()
        firebaseMessaging.subscribeToTopic("${appEnvironment.brand}-app")
        // The onboarding flag is set before emitting, so onboarding opens only on the first start.
        // Later starts open the home section unless the launch intent is browsable or a push,
        // which leaves navigation to that intent.
        if (!onboardingPrefs.isShown(OnboardingTopic.PUSH_NOTIFICATION)) {
            onboardingPrefs.markShown(OnboardingTopic.PUSH_NOTIFICATION)
            clickObservable.onNext(NavigationRequest.ActionRequest(NavigationEvent.OPEN_ONBOARDING))
        } else if (!intentResolver.isBrowsableIntent(launchIntent) && !intentResolver.isFirebasePush(launchIntent)) {
            openHomeSection()
        }
    }

    fun detach() {
        cmpManager.removeDialogListener(this)
        // A disposed CompositeDisposable disposes anything added later, so subscriptions made
        // after detach end at once.
        disposables.dispose()
    }
}
