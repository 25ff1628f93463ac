/*
 * Loads one section from its content URL, converts it into feed items with the page theme and
 * publishes the content, a loading marker or an error through a LiveData view state. Refreshes
 * come from refresh, load, the listener callbacks registered in init, and resumes after the
 * content has gone stale. While the view model is hidden, refreshes are held as a pending flag and
 * run on the next resume. A successful load sets up ads and tracking before the content is
 * published, and it may fetch a fullscreen ad. setDispatcher must be called before anything
 * navigates or shows an ad.
 */
package se.brinevo.lib.content.section

import ads.DfpAd
import ads.DfpAdManager
import ads.FullscreenAdLoader
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.content.SectionMapper
import app.content2.FeedItem
import app.content2.NativeSectionConverter
import app.entitlement.Refreshable
import app.entitlement.SessionManager
import app.injection.ThemeResolver
import logging.Logger
import app.navigation.Action
import app.navigation.Dispatcher
import app.navigation2.Navigator
import retrofit2.HttpException
import app.overlay.CrashReporter
import app.overlay.normalizeSlug
import app.permissions.Clock
import menu.MenuConfig
import app.theme.ActionBarConfig
import app.util.ConnectivityMonitor
import config.MainViewConfig
import consent.CmpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import onboarding.OnboardingPrefs
import se.brinevo.api.config.model.PageTheme
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig
import se.brinevo.launcher.sport.R
import se.brinevo.lib.cmp.CmpManagerImpl
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.onboarding.OnboardingTopic
import se.brinevo.shared.base.BaseViewModel
import se.brinevo.video.VideoController
import tracking.EventTracker
import java.util.concurrent.TimeUnit

class NativeSectionViewModel(
        private val contentUrl: String,
        pageHeaderResolver: ThemeResolver,
        private val sessionManager: SessionManager,
        private val repository: SectionMapper,
        private val pageTracker: EventTracker,
        private val deviceInfo: ConnectivityMonitor,
        private val clock: Clock,
        private val videoController: VideoController,
        private val sectionConverter: NativeSectionConverter,
        private val onboardingPrefs: OnboardingPrefs,
        private val cmpManager: CmpView,
        private val dfpAdManager: DfpAdManager,
        private val dfpFullscreenAdManager: FullscreenAdLoader,
        private val htmlWebViewManager: Navigator
) : BaseViewModel(),
        Refreshable, CmpManagerImpl.ChangeListener, ConnectivityMonitor.ConnectivityListener {

    companion object {
        /**
         * A resume at least this long after the last load started reloads the section instead of
         * only tracking the page.
         */
        private val REFRESH_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15)
    }

    /**
     * This is lateinit and set only by setDispatcher, so any use before that call throws.
     */
    private lateinit var dispatcher: Dispatcher

    private val state = MutableLiveData<ViewState>()

    /**
     * Resolved once from contentUrl and reused for every conversion and for the header model.
     */
    private val pageTheme: PageTheme = pageHeaderResolver.resolveTheme(contentUrl)

    private var hidden = false
    /**
     * Holds only the fullscreen ad subscription, which onPause and onCleared dispose; section
     * loads go into disposables instead.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Set when a load starts and reset to 0 on error, so the first resume and any resume after a
     * failure count as stale.
     */
    private var lastLoadMillis: Long = 0
    /**
     * Set by refreshes that arrive while hidden, and cleared by onResume once it starts the load.
     */
    private var pendingRefresh: Boolean = false

    private var trackingInfo: StandardTrackingInfo? = null

    /**
     * The last loaded model, kept so publishSection can convert it again without a new request.
     */
    private var section: SectionData? = null

    init {
        sessionManager.register(this)
        deviceInfo.addListener(this)
        cmpManager.addDialogListener(this)
    }

    private fun publishSection() {
        if (section != null) {
            val content = sectionConverter.convertSection(section!!, pageTheme.content)
            state.value = ViewState.Section(content)
        }
    }

    /**
     * While hidden, no network load runs and the refresh waits for the next unhidden resume.
     */
    private fun refreshOrDefer() {
        if (!hidden) {
            reload(false)
        } else {
            pendingRefresh = true
        }
    }

    /**
     * Reloads without the Loading state, so the current content stays on screen until the new
     * section arrives.
     */
    private fun reload(shouldTrack: Boolean) {
        dfpAdManager.resetAds()
        load(false, shouldTrack)
    }

    private fun isStale(): Boolean {
        // With a load started at t, a resume at t plus 14 minutes is fresh and one at t plus 15
        // minutes is stale; with lastLoadMillis 0, any real clock reading is stale.
        return clock.currentTimeMillis() - lastLoadMillis >= REFRESH_INTERVAL_MILLIS
    }

    private fun trackPage(trackingInfo: StandardTrackingInfo?) {
        // Before the first successful load, trackingInfo is null and no session starts.
        trackingInfo?.let {
            pageTracker.startSession(trackingInfo)
        }
    }

    private fun showError(e: Throwable) {
        CrashReporter.report(Exception("Failed to load url: $contentUrl", e))

        // A 503 gives the "we are down" strings and an Error that offers the browser, while a 404
        // or any non-HTTP failure gives the generic title and the connection hint.
        val internalServerError = e is HttpException && e.code() in 500..599
        val title = if (internalServerError) R.string.error_title_we_are_down else R.string.error_title
        val text = if (internalServerError) R.string.error_text_we_are_down else R.string.check_internet_connection

        state.value = ViewState.Error(internalServerError, title, text)
    }

    private fun loadFullscreenAds(config: DfpConfig) {
        // No fullscreen ad is fetched until the push notification onboarding topic has been shown.
        if (!onboardingPrefs.isShown(OnboardingTopic.PUSH_NOTIFICATION)) return
        loadDisposable = dfpFullscreenAdManager
                .fetchAd(config).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ onFullscreenAdReady(it) }, { logFullscreenAdError(it) })
    }

    private fun onFullscreenAdReady(ad: DfpAd) {
        dispatcher.showAd(ad)
    }

    private fun logFullscreenAdError(e: Throwable) {
        CrashReporter.report(e)
    }

    fun load(forced: Boolean = true, shouldTrack: Boolean = true) {
        if (forced) {
            state.value = ViewState.Loading
        }
        // Stamped when the load starts rather than on success, so a load in flight already counts
        // as fresh; onLoadError resets the stamp.
        lastLoadMillis = clock.currentTimeMillis()

        val disposable = repository
                .loadSection(contentUrl)
                .doOnSuccess { model ->
                    onSectionRefreshed(shouldTrack, model)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { model ->
                            onSectionLoaded(model)
                        },
                        { error ->
                            onLoadError(error)
                        }
                )
        disposables.add(disposable)
    }

    private fun onSectionRefreshed(shouldTrack: Boolean, model: SectionData) {
        dfpAdManager.setConfig(model.settings.ads.dfpConfig, model.settings.trackingInfo.contentId)
        trackingInfo = model.settings.trackingInfo

        // refresh and the default load pass true, but refreshOrDefer passes false, so
        // listener-driven reloads start no tracking session.
        if (shouldTrack) {
            trackPage(getTrackingInfo2())
        }
    }

    private fun onSectionLoaded(model: SectionData) {
        val dfpConfig = model.settings.ads.dfpConfig
        if (dfpConfig != null) {
            loadFullscreenAds(dfpConfig)
        }

        // Stored so that later onChanged calls can republish this model.
        section = model
        val content = sectionConverter.convertSection(model, pageTheme.content)
        state.value = ViewState.Section(content)
    }

    private fun onLoadError(error: Throwable) {
        showError(error)
        // Makes the next resume retry instead of waiting out the refresh interval.
        lastLoadMillis = 0
    }

    private fun toNavigationRequest(request: NavigationRequest.UrlRequest, link: Link): NavigationRequest.LinkRequest {
        return NavigationRequest.LinkRequest(link, request.referrerUrl)
    }

    private fun onNavigationResult(request: NavigationRequest.LinkRequest) {
        dispatchRequest(request)
    }

    private fun logUrlError(e: Throwable) {
        if (Logger.sink.count() > 0) Logger.sink.logError(e, "Failed to resolve url")
    }

    fun openInBrowser() {
        dispatcher.dispatch(NavigationRequest.LinkRequest(StandardLink(Link.Type.BROWSER, contentUrl)))
        pageTracker.trackClick("browser-failover", trackingInfo)
    }

    fun refresh() {
        reload(true)
    }

    /**
     * Unhiding clears the flag before onResume so its guard passes, and hiding calls onPause
     * before setting the flag so the pause work still runs.
     */
    fun setHidden(hidden: Boolean) {
        if (Logger.sink.count() > 0) Logger.sink.log(null, "VideoLog NativeSectionViewModel.setHidden($hidden)")
        if (!hidden) {
            this.hidden = false
            onResume()
        } else {
            onPause()
            videoController.clear()
            this.hidden = true
        }
    }

    fun buildHeaderModel(): MainViewConfig {
        return MainViewConfig(
                ActionBarConfig.fromThemeNone(pageTheme.header, true),
                MenuConfig(pageTheme.header.menu)
        )
    }

    fun getViewState(): MutableLiveData<ViewState> {
        return state
    }

    fun getTrackingInfo2(): StandardTrackingInfo? {
        return trackingInfo
    }

    fun setDispatcher(dispatcher: Dispatcher) {
        this.dispatcher = dispatcher
    }

    override fun onCancelled() {
        refreshOrDefer()
    }

    override fun onChange() {
        // While hidden the web views are left as they are
        if (!hidden) {
            htmlWebViewManager.clear()
        }
        refreshOrDefer()
    }

    override fun onChanged() {
        publishSection()
    }

    /**
     * setHidden calls this directly, and the guard keeps it from tracking the screen or resetting
     * web views again once hidden.
     */
    public override fun onPause() {
        super.onPause()

        if (!hidden) {
            trackingInfo?.let {
                pageTracker.trackScreen(it)
            }

            htmlWebViewManager.reset()
            loadDisposable?.dispose()
        }
    }

    public override fun onResume() {
        super.onResume()

        if (!hidden) {
            htmlWebViewManager.flushPending()

            if (isStale() || pendingRefresh) {
                // Shows Loading only if nothing has been published yet; otherwise the old content
                // stays visible during the reload.
                load(state.value == null)
                pendingRefresh = false
            } else {
                // When the content is fresh, coming back still starts a tracking session without
                // reloading.
                trackPage(trackingInfo)
            }
        }
    }

    fun dispatchRequest(request: Action) {
        // The cast requires every request passed here to be a NavigationRequest, and the click is
        // tracked before the request is changed.
        pageTracker.trackClick(normalizeSlug((request as NavigationRequest).source), trackingInfo)

        if (request is NavigationRequest.LinkRequest) {
            val link = request.link
            if (link is WebTvLink) {
                // Only web TV links get this page as their referrer, and only when none is set;
                // originSections stays null unless pageLevels is an ArrayList.
                if (request.referrerUrl == null) {
                    request.referrerUrl = contentUrl
                }
                request.originSections = trackingInfo?.pageLevels as? ArrayList<String>
            }
        }
        // Dispatch failures are reported and swallowed rather than thrown to the caller.
        try {
            dispatcher.dispatch(request)
        } catch (e: Throwable) {
            CrashReporter.report(e)
        }
    }

    fun resolveAndNavigate(request: NavigationRequest.UrlRequest) {
        // The URL is resolved off the main thread, and the resulting link request goes through
        // dispatchRequest on the main thread; resolve failures are only logged.
        val disposable = dispatcher
                .resolveUrl(request.url)
                .map { toNavigationRequest(request, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { navigationResult -> onNavigationResult(navigationResult) },
                        { error -> logUrlError(error) }
                )
        disposables.add(disposable)
    }

    /**
     * Undoes the three registrations made in init and releases ads and web views before the base
     * class clears.
     */
    override fun onCleared() {
        if (Logger.sink.count() > 0) Logger.sink.log(null, "onCleared -> reset")

        dfpAdManager.destroyAds()
        htmlWebViewManager.clear()
        loadDisposable?.dispose()
        sessionManager.unregister(this)
        cmpManager.removeDialogListener(this)
        deviceInfo.removeListener(this)

        super.onCleared()
    }

    sealed class ViewState {
        /**
         * True only for 5xx HTTP errors, as set by showError.
         */
        data class Error(
                val showOpenInBrowser: Boolean,
                @StringRes val title: Int,
                @StringRes val text: Int
        ) : ViewState()

        data class Section(val content: List<FeedItem>) : ViewState()
        object Loading : ViewState()
    }
}
