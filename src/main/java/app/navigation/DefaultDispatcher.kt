/*
 * Turns an Action into a screen change or a side effect. dispatch first copies the action's
 * tracking fields into TrackerHelper, then asks the RouteResolver for a Route and branches on its
 * type. A NativeActionRoute goes to dispatchNavigation, which maps each NavigationEvent to a
 * navigator, mainView or BipNavigator call; content, web, intent, share and video routes are
 * handled inline. The only mutable state is pendingSubscription, which holds at most one in-flight
 * URI lookup started by login or sign-up.
 */
package app.navigation

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import ads.DfpAd
import app.article.ContentApi
import app.bip.BipNavigator
import app.config2.Dispatchers
import app.debug.DebugMenuFragment
import app.injection.PageView
import app.extensions.UrlResolver
import logging.Logger
import app.navigation.Route.BrowserWebRoute
import app.navigation.Route.ContentRoute
import app.navigation.Route.EmptyRoute
import app.navigation.Route.ExternalIntentRoute
import app.navigation.Route.ExternalWebRoute
import app.navigation.Route.NativeActionRoute
import app.overlay.CrashReporter
import app.overlay.Disposables
import app.overlay.showToast
import app.paywall.PaywallSheetFragment
import consent.CmpView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import menu.MenuBottomSheet
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.launcher.sport.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.gallery.GalleryFragment
import se.brinevo.lib.content.profile.ProfileFragment
import se.brinevo.lib.content.video.FullscreenVideoFragment
import se.brinevo.lib.content.web.article.ArticleFragment
import se.brinevo.lib.content.web.section.SectionFragment
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.onboarding.OnboardingPushFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.await
import tracking.EventTracker
import tracking.TrackerHelper

/**
 * Dispatcher that hands requests off to the [RouteResolver] and then dispatches the
 * resulting route to the main view or the [Navigator].
 *
 * The given context must not be an Activity; activity work goes through the main view.
 */
class DefaultDispatcher(
    private val mainView: PageView,
    private val context: Context,
    private val router: RouteResolver,
    private val navigator: Navigator,
    private val clipboard: ClipboardManager,
    private val trackerHelper: TrackerHelper,
    private val pageTracker: EventTracker,
    private val api: ContentApi,
    private val bipSessionManager: BipNavigator,
    private val coroutineDispatcher: app.config2.Dispatchers,
    private val cmpManager: CmpView
) : Dispatcher, UrlResolver {

    /**
     * Holds the lookup started by subscribeToUri; each new lookup replaces it, and it is set to
     * null once the lookup finishes or is cancelled.
     */
    private var pendingSubscription: Disposable? = null

    init {
        if (context is Activity) {
            throw RuntimeException("NO, use MainView")
        }
    }

    /**
     * defaultRoute is the event's own name as passed from dispatch; events that have no branch
     * below are ignored.
     */
    private fun dispatchNavigation(
        message: NavigationEvent,
        defaultRoute: String,
        args: Bundle
    ) {

        if (Logger.isDebug) Logger.d { "dispatch: $message with $args" }

        when (message) {
            NavigationEvent.OPEN_LOGIN -> {
                // Login and sign-up both fetch a URI asynchronously and open it in mainView; a
                // second request made while one is pending replaces the first.
                val observable = bipSessionManager.observeUri()
                subscribeToUri(observable)
            }
            NavigationEvent.OPEN_SIGN_UP -> {
                val observable = bipSessionManager.observeLogout()
                subscribeToUri(observable)
            }
            NavigationEvent.OPEN_LOGOUT -> {
                val uri = bipSessionManager.redirectUri
                mainView.openUri(uri)
            }
            NavigationEvent.ENTER_FULLSCREEN -> {
                mainView.reload()
            }
            NavigationEvent.EXIT_FULLSCREEN -> {
                mainView.showError()
            }
            NavigationEvent.OPEN_PLAY_STORE -> {
                val packageName = context.packageName
                val intent = IntentFactory.createMarketIntent(packageName)
                mainView.startActivityFromIntent(intent)
            }
            NavigationEvent.OPEN_DEBUG_MENU, NavigationEvent.OPEN_DEBUG_MENU_FROM_QR -> {
                navigator.showOverlay(
                    DebugMenuFragment::class.java,
                    defaultRoute,
                    args
                )
            }
            NavigationEvent.ON_LOGGED_OUT -> {
                bipSessionManager.reset()
            }
            NavigationEvent.ON_LOGGED_IN -> {
                // Reads the key set by DeepLinkIntentHandler.createLoginCallbackAction. A callback
                // URL that BipNavigator rejects sends the user to its redirectUri; an accepted or
                // missing URL does nothing more.
                val callbackUrl = args.getString("arg_bip_login_callback_url")
                if (callbackUrl != null) {
                    if (bipSessionManager.isAllowedUrl(callbackUrl)) {
                        // all is well
                    } else {
                        mainView.openUri(bipSessionManager.redirectUri)
                    }
                }
            }
            NavigationEvent.OPEN_ONBOARDING -> {
                navigator.navigateTo(OnboardingPushFragment::class.java, defaultRoute, args, false)
            }
            NavigationEvent.OPEN_GALLERY -> {
                navigator.navigateTo(GalleryFragment::class.java, defaultRoute, args)
            }
            NavigationEvent.OPEN_MENU -> {
                navigator.showBottomSheet(MenuBottomSheet::class.java, defaultRoute, args)
            }
            NavigationEvent.OPEN_PAYWALL -> {
                navigator.showBottomSheet(PaywallSheetFragment::class.java, defaultRoute, args)
            }
            NavigationEvent.OPEN_PROFILE -> {
                navigator.navigateTo(ProfileFragment::class.java, defaultRoute, args)
            }
            NavigationEvent.BACK_TO_START -> {
                navigateToStart()
            }
            NavigationEvent.OPEN_CMP_SETTINGS -> {
                // Requires mainView to be a MainActivity; any other PageView makes this cast throw
                // ClassCastException.
                cmpManager.bindActivity(mainView as MainActivity)
            }
            else -> {}
        }
    }

    private fun subscribeToUri(observable: Single<Uri>) {
        // Disposing the earlier subscription first keeps only the newest lookup alive, so an older
        // result can no longer reach mainView.openUri.
        pendingSubscription?.let { Disposables.dispose(it) }

        // The lookup runs on the io scheduler, and its result is handled on the main thread, where
        // mainView is touched.
        pendingSubscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { uri ->
                    if (Logger.isDebug) Logger.v { uri.toString() }
                    mainView.openUri(uri)
                    pendingSubscription = null
                },
                { e ->
                    CrashReporter.report(e)
                    // On failure the error goes to CrashReporter and the page is refreshed instead
                    // of opening anything.
                    mainView.refresh()
                    pendingSubscription = null
                })
    }

    private fun trackRequest(action: Action) {
        // Overwrites whatever the previous request set, so the tracker reflects the most recently
        // dispatched action.
        trackerHelper.trackingType = action.trackingType
        trackerHelper.trackingUrl = action.originUrl
        trackerHelper.setPushTracking(action.pushTracking)
    }

    private fun shareContent(shareRoute: Route.ShareRoute) {
        val request = shareRoute.request
        when {
            // Enum constants are compared by identity; a method other than INTENT or COPY_URL does
            // nothing.
            request.method === NavigationRequest.ShareRequest.ShareMethod.INTENT -> {
                val text = context.getString(R.string.share_text)
                val shareIntent = IntentFactory.createShareIntent(text, request)
                mainView.startActivityFromIntent(shareIntent)
            }
            request.method === NavigationRequest.ShareRequest.ShareMethod.COPY_URL -> {
                // The headline serves only as the clip label; the URL is the text that gets
                // copied.
                val clipData = ClipData.newPlainText(request.headline, request.url)
                clipboard.setPrimaryClip(clipData)
                context.showToast("Kopierad till urklipp")
            }
        }
    }

    override fun showAd(ad: DfpAd) {
        mainView.showArticle(ad)
    }

    override fun cancel() {
        pendingSubscription?.let {
            Disposables.dispose(it)
        }
        pendingSubscription = null
    }

    override fun goBack(): Boolean {
        // The tracker is reset and a back event is sent before the navigator is asked, whether or
        // not it can go back; the navigator's answer is returned unchanged.
        trackerHelper.reset()
        pageTracker.trackEvent("navigate", "back", "")
        // let the navigator handle the backstack instead of the view
        return if (navigator.goBack()) {
            // we handled the backstack
            true
        } else {
            false
        }
    }

    override fun dispatch(request: Action) {
        // Tracking fields are set before routing, so they change even when the route turns out
        // empty or unhandled.
        trackRequest(request)
        val result = router.resolve(request)
        when (result) {
            is NativeActionRoute -> dispatchNavigation(result.action, result.action.name, result.args)
            is EmptyRoute -> CrashReporter.report(
                Exception("Received empty route, ignoring request: $request")
            )
            is ContentRoute -> {
                val clazz = result.view
                // Section and article screens first wait for getBipState. onErrorComplete turns a
                // failure into completion, so navigation happens either way. The wait is suspended
                // on the Main dispatcher in a new CoroutineScope, while the state call itself runs
                // on io.
                if (FRAGMENTS_REQUIRING_BIP.any { it == clazz }) {
                    CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
                        bipSessionManager.getBipState().subscribeOn(Schedulers.io()).onErrorComplete().await()
                        navigator.navigateTo(clazz, result.url)
                    }
                } else {
                    navigator.navigateTo(clazz, result.url)
                }
            }
            is ExternalWebRoute -> {
                // Web routes are opened through mainView.openUri, whereas browser routes below are
                // launched as an intent aimed at a fixed package name.
                val uri = Uri.parse(result.address)
                mainView.openUri(uri)
            }
            is ExternalIntentRoute -> {
                val intent = IntentFactory.createViewIntent(context, result.address)
                mainView.startActivityFromIntent(intent)
            }
            is Route.EmailIntentRoute -> {
                val intent = IntentFactory.createSendToIntent(result.address)
                mainView.startActivityFromIntent(intent)
            }
            is BrowserWebRoute -> {
                val packageName = "se.brinevo.launcher"
                val intent = IntentFactory.createOpenLinkIntent(context, result.address, packageName)
                mainView.startActivityFromIntent(intent)
            }
            is Route.ShareRoute -> shareContent(result)
            is Route.VideoRoute -> navigator.showOverlay(
                FullscreenVideoFragment::class.java,
                result.address,
                result.args
            )
            else -> {}
        }
    }

    fun navigateToStart() {
        // Sends a start event before asking the navigator to go to start; the BACK_TO_START event
        // also ends up here.
        pageTracker.trackEvent("navigate", "start", "")
        navigator.goToStart()
    }

    override fun resolveUrl(url: String): Single<Link> {
        // Delegates straight to ContentApi without choosing schedulers, so the caller decides the
        // threads.
        return api.resolveUrl(url)
    }
    companion object {
        // Content fragments that wait for the BIP session state before they are opened
        private val FRAGMENTS_REQUIRING_BIP = setOf(
            SectionFragment::class.java, ArticleFragment::class.java
        )
    }
}
