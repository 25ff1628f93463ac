/*
 * Loads one article from the repository, turns it into a list of FeedItems and publishes it as a
 * ViewState through LiveData, along with a separate sticky state for inline video. Once an article
 * is shown, recommendation placeholders are swapped for the fetched additional exits. Listener
 * callbacks either rebuild the list from the stored article or reload it, but only while the
 * screen is not hidden. UI actions such as push toggles, fact boxes, paywall plans and slideshows
 * rewrite the current Article list in place. attachDispatcher must run before any navigation,
 * sharing, link resolution or purchase call, and the listeners registered in init are removed
 * again in onCleared.
 */
package se.brinevo.lib.content.article

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.billing.BillingDialogCreator
import app.billing.InAppBillingClient
import app.billing.SubscriptionDetails
import app.entitlement.Refreshable
import app.entitlement.SessionManager
import feed.ArticleConverter
import app.feed.items.ArticleViewHolder
import app.feed.items.FeedItem
import app.injection.ThemeResolver
import app.navigation.Action
import app.navigation.Dispatcher
import app.navigation2.Navigator
import app.overlay.CrashReporter
import app.overlay.normalizeSlug
import app.paywall.PaywallController
import app.push.PushTagManager
import app.theme.ActionBarConfig
import app.tracking.purchase.AdTracker
import app.util.ConnectivityMonitor
import app.video.Stream
import ads.DfpAdManager
import config.MainViewConfig
import consent.CmpView
import tabs.EmptyTabConfiguration
import repository.ArticleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import logging.Logger.debug as logDebug
import logging.Logger.e as logError
import se.brinevo.api.config.model.PageTheme
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.article.items.AdditionalExits
import se.brinevo.api.gyarados.model.article.items.Placeholder
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.sport.R
import se.brinevo.lib.cmp.CmpManagerImpl
import se.brinevo.lib.content.article.NativeArticleViewModel.ViewState.Article
import se.brinevo.lib.content.article.NativeArticleViewModel.ViewState.Error
import se.brinevo.lib.content.article.NativeArticleViewModel.ViewState.Loading
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.shared.base.BaseViewModel
import se.brinevo.video.VideoController
import tracking.EventTracker

/**
 * ViewModel for a native article, holding the FeedItems to show
 * and a ViewState that reports whether the content is loading, shown,
 * or whether an error (optionally with an open-in-browser option) is shown.
 */
class NativeArticleViewModel(private val contentUrl: String, pageHeaderResolver: ThemeResolver, private val articleRepository: ArticleRepository, private val pageTracker: EventTracker, private val dfpAdManager: DfpAdManager, private val sessionManager: SessionManager, private val htmlWebViewManager: Navigator, private val articleConverter: ArticleConverter, private val pushTagManager: PushTagManager, private val billingDialogCreator: BillingDialogCreator, private val billingTracker: AdTracker, private val inAppBillingClient: InAppBillingClient, private val videoController: VideoController, private val paywallManager: PaywallController, private val cmpManager: CmpView, private val deviceInfo : ConnectivityMonitor) : BaseViewModel(), Refreshable, CmpManagerImpl.ChangeListener, ConnectivityMonitor.ConnectivityListener {

    /**
     * Background callbacks write this with postValue because they run on an IO thread, while
     * main-thread code assigns value directly.
     */
    val viewState = MutableLiveData<ViewState>()
    /**
     * Stays null until initStickyState runs, and setStickyMode and updateStickyScroll do nothing
     * while it is null.
     */
    val stickyState = MutableLiveData<StickyState?>(null)
    /**
     * Being lateinit, reading it before attachDispatcher throws
     * UninitializedPropertyAccessException. dispatchRequest catches that, but openInBrowser,
     * shareArticle, resolveLink and purchaseSubscription do not.
     */
    private lateinit var dispatcher: Dispatcher

    /**
     * Resolved once from contentUrl. Its content part goes into every conversion and its header
     * into buildHeaderState.
     */
    private var theme: PageTheme = pageHeaderResolver.resolveTheme(contentUrl)
    /**
     * Holds the last successfully loaded article. Tracking, sharing and rebuildState read it and
     * fall back to null or do nothing before the first load.
     */
    private var article: StandardArticle? = null
    /**
     * While true, reloads, pause-time screen tracking and resume-time loading are all skipped.
     */
    private var hidden: Boolean = false

    init {
        // These registrations are undone in onCleared, in the same order.
        sessionManager.register(this)
        cmpManager.addDialogListener(this)
        deviceInfo.addListener(this)
    }

    /**
     * visible only decides whether Loading is shown first, and withAds decides whether the ad
     * config and tracking session are set up. Both subscribeOn and observeOn use IO, so the
     * success and error callbacks run off the main thread.
     */
    fun loadArticle(visible: Boolean = true, withAds: Boolean = true) {
        if (visible) {
            viewState.value = Loading
        }
        val disposable = articleRepository.fetchArticle(contentUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess { article ->
                    if (withAds) {
                        // This runs inside doOnSuccess, before onArticleLoaded. If it throws (for
                        // example when dfpConfig is null), the Single fails and the error state is
                        // shown instead of the article.
                        loadAds(article)
                    }
                }
                .subscribe(this::onArticleLoaded, this::onArticleLoadFailed)
        disposables.add(disposable)
    }

    private fun onArticleLoaded(article: StandardArticle) {
        logDebug("Article populated")
        this@NativeArticleViewModel.article = article
        // Runs on an IO thread. The article is stored first so that later rebuilds and tracking
        // can use it.
        val items = articleConverter.convert(article, article.items, theme.content)
        val showState = Article(items)
        viewState.postValue(showState)
        // The recommendation merge works on this exact snapshot. When it completes,
        // applyRecommendations replaces the whole list, so item edits made in the meantime are
        // replaced by items from the snapshot.
        fetchRecommendations(article.linkUrl, showState)
    }

    private fun onArticleLoadFailed(error: Throwable) {
        showLoadError(error)
    }

    /**
     * Matches only placeholders of type RECOMMENDATIONS, and is shared by the check and the merge
     * below.
     */
    private val isPlaceHolderItemRecommendations: (FeedItem) -> Boolean = { (it is FeedItem.PlaceHolderItem) && (it.type == Placeholder.Type.RECOMMENDATIONS)  }

    private fun fetchRecommendations(linkUrl: String, article: Article) {
        // Without such a placeholder, or while the CMP is not ready, nothing is fetched and the
        // placeholders stay in the list.
        if (article.content.any(isPlaceHolderItemRecommendations) && cmpManager.isCmpReady()) {
            // Mapping and merging run on IO, and the result is applied on the main thread.
            val disposable = articleRepository.fetchAdditionalExits(linkUrl).map {
                    exits -> mapExitItems(exits)
            }.map {
                exitItems -> mergeRecommendations(article, exitItems)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe({applyRecommendations(it)}, {logRecommendationError(it)})

            disposables.add(disposable)
        }
    }

    private fun mapExitItems(exits: AdditionalExits): List<FeedItem> {
        return articleConverter.convertItems(exits.items, theme.content)
    }

    /**
     * Each recommendations placeholder expands into the whole exit list. For example, [A, P, B]
     * with exits [X, Y] becomes [A, X, Y, B]. Two placeholders would each get a copy, and an empty
     * exit list simply removes the placeholder.
     */
    private fun mergeRecommendations(article: Article, exitItems: List<FeedItem>): List<FeedItem> {
        return article.content.map {
            if (isPlaceHolderItemRecommendations(it)) exitItems else listOf(it)
        }.flatten()
    }

    private fun applyRecommendations(items: List<FeedItem>) {
        // Called on the main thread through observeOn, so a direct assignment is used.
        viewState.value = Article(items)
    }

    private fun logRecommendationError(error: Throwable) {
        logError(null, "Failed to process placeholder $error")
    }

    /**
     * Just rebuilds the state and view items from current article state
     */
    private fun rebuildState() {
        // Reconverts the stored article without any network call. It does nothing when no article
        // is loaded or when its items are null.
        article?.also { article ->
            val items = article.items
            if (items != null) {
                val showState = Article(articleConverter.convert(article, items, theme.content))
                viewState.value = showState
                fetchRecommendations(article.linkUrl, showState)
            }
        }
    }

    /**
     * Never shows Loading, and the argument is passed on as withAds. refreshArticle passes true so
     * the ads are set up again, while reloadIfVisible passes false.
     */
    private fun reloadArticle(loading: Boolean) {
        dfpAdManager.resetAds()
        loadArticle(false, loading)
    }

    private fun reloadIfVisible() {
        if (!hidden) {
            reloadArticle(false)
        }
    }

    private fun loadAds(it: StandardArticle) {
        // The !! throws when the article has no dfpConfig, which fails the load as described in
        // loadArticle.
        dfpAdManager.setConfig(
                it.settings.ads.dfpConfig!!,
                it.settings.trackingInfo.contentId
        )
        pageTracker.startSession(it.settings.trackingInfo)
    }

    private fun showLoadError(throwable: Throwable) {
        // Every failure is reported. The 5xx check only chooses which texts to show and whether
        // the browser option appears.
        CrashReporter.report(Exception("Failed to load url: $contentUrl", throwable))
        // Only mention on 5xx errors
        val wellWeAreDown = throwable is HttpException && throwable.code() in 500..599
        viewState.postValue(Error(
                wellWeAreDown,
                if (wellWeAreDown) R.string.error_title_we_are_down else R.string.error_title,
                if (wellWeAreDown) R.string.error_text_we_are_down else R.string.check_internet_connection
        ))
    }

    /**
     * True only when this stream is the controller's current stream and it is playing or loading.
     */
    private fun isInlineStreamActive(it: Stream) = videoController.stream == it && (videoController.isPlaying || videoController.isLoading)

    /**
     * Tracks a navigation request and hands it to the dispatcher
     */
    fun dispatchRequest(request: Action) {
        // Tracking runs before the try, so only failures from dispatch itself are reported. It
        // must also come first because trackNavigation may set referrerUrl on the request being
        // dispatched.
        trackNavigation(request as NavigationRequest?)
        try {
            dispatcher.dispatch(request)
        } catch (ex: Throwable) {
            CrashReporter.report(ex)
        }
    }

    /**
     * Tries to resolve a link, triggers a navigation request for it if one is found
     * and logs an error if it can't be resolved.
     */
    fun resolveLink(request: NavigationRequest.UrlRequest) {
        // The URL is resolved on IO and dispatched on the main thread. A resolution failure is
        // only logged and nothing changes in the UI.
        val disposable = dispatcher.resolveUrl(request.url)
                .map { buildLinkCommand(request, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dispatchLinkCommand(it) }, { logLinkResolveError(it) })
        disposables.add(disposable)
    }

    private fun buildLinkCommand(command: NavigationRequest.UrlRequest, it: Link): NavigationRequest.LinkRequest {
        // The original request's referrerUrl is carried over to the resolved link.
        return NavigationRequest.LinkRequest(it, command.referrerUrl)
    }

    private fun dispatchLinkCommand(it: NavigationRequest.LinkRequest) {
        dispatchRequest(it)
    }

    private fun logLinkResolveError(throwable: Throwable) {
        logError(throwable, "Failed to resolve url")
    }

    fun attachDispatcher(dispatcher: Dispatcher) {
        this.dispatcher = dispatcher
    }

    private fun trackNavigation(request: NavigationRequest?) {
        // If the LinkRequest carries its own tracking, use it instead
        if (request is NavigationRequest.LinkRequest && request.tracking != null) {
            pageTracker.trackEventObject(request.tracking, article?.settings?.trackingInfo, request.link.linkUrl)
        } else {
            pageTracker.trackClick(normalizeSlug(request?.source), article?.settings?.trackingInfo)
        }

        // Only web-TV article links get a referrer filled in, and only when none was set. If no
        // article is loaded, it stays null.
        if (request is NavigationRequest.LinkRequest && request.link.type == Link.Type.WEBTV_ARTICLE) {
            if (request.referrerUrl == null) {
                // Use the article as referrer for web-TV article links
                request.referrerUrl = article?.linkUrl
            }
        }
    }

    fun enableInAppBilling() {
        inAppBillingClient.setUsed(true)
    }

    fun openInBrowser() {
        // This goes straight to the dispatcher, bypassing dispatchRequest and its navigation
        // tracking, so the click is tracked separately below.
        dispatcher.dispatch(NavigationRequest.LinkRequest(StandardLink(Link.Type.BROWSER, contentUrl)))
        pageTracker.trackClick("browser-failover", article?.settings?.trackingInfo)
    }

    fun refreshArticle() {
        reloadArticle(true)
    }

    fun purchaseSubscription(subscriptionDetails: SubscriptionDetails, orderInfo: PaywallOrderInfo) {
        // The tracking info is captured before the coroutine starts, so the value from the time of
        // the call is used.
        val tracking = article?.settings?.trackingInfo
        // It runs in GlobalScope on Main, so it is not cancelled when this ViewModel is cleared.
        // The progress dialog stays up until purchase returns, and the article is refreshed with
        // ads only when isEligible returns true.
        GlobalScope.launch(Dispatchers.Main) {
            val dialog = billingDialogCreator.showProgressDialog()
            val purchaseResult = inAppBillingClient.purchase(subscriptionDetails, orderInfo)
            dialog.dismiss()
            if (paywallManager.isEligible(subscriptionDetails, orderInfo, tracking, purchaseResult, dispatcher, billingDialogCreator, billingTracker)) {
                refreshArticle()
            }
        }
    }

    fun togglePushOnboarding(pushItem: FeedItem.PushItem) {
        // Flips the current flag. Disabling also unsubscribes the tag from FCM, while enabling
        // subscribes only through pushTagManager.
        val enable = !pushItem.enabled
        if (enable) {
            pushTagManager.subscribe(pushItem.pushTag)
            pageTracker.trackEvent("inline_push_onboarding", "enabled", pushItem.pushTag.tag)
        } else {
            pushTagManager.unsubscribe(pushItem.pushTag)
            pushTagManager.unsubscribeFromFcm(pushItem.pushTag)
            pageTracker.trackEvent("inline_push_onboarding", "disabled", pushItem.pushTag.tag)
        }
        // Only the list changes. Every item equal to pushItem is replaced by a copy with the new
        // flag.
        mapViewItems {
            if (it == pushItem) {
                pushItem.copy(enabled = enable)
            } else {
                it
            }
        }
    }

    private fun mapViewItems(transform: (FeedItem) -> FeedItem) {
        // The state must currently be an Article. When it is Loading, Error or null, this cast
        // throws.
        val items = (viewState.value as Article).content
        val mappedItems = items.map(transform)
        viewState.value = Article(mappedItems)
    }

    /**
     * When cmp has changed -> reload everything
     */
    override fun onCancelled() {
        reloadIfVisible()
    }

    override fun onChange() {
        if (!hidden) {
            // The web view manager is cleared only while visible, just before the reload that
            // reloadIfVisible also limits to the visible case.
            htmlWebViewManager.clear()
        }
        reloadIfVisible()
    }

    override fun onChanged() {
        // Re-renders from the stored article instead of fetching it again.
        rebuildState()
    }

    fun setHidden(hidden: Boolean) {
        logDebug("VideoLog NativeArticleViewModel.setHidden($hidden)")
        // When showing, hidden is cleared before onResume so that its visibility check lets the
        // reload through. When hiding, onPause runs while still visible so screen tracking
        // happens, and only then are the video cleared and hidden set.
        if (!hidden) {
            this.hidden = false
            onResume()
        } else {
            onPause()
            videoController.clear()
            this.hidden = true
        }
    }

    fun updateExitItem(item: FeedItem.PayWallItem, index: Int) {
        // An index outside item.subscriptions throws. Other items are left as they are.
        mapViewItems { if (it == item) item.copy(currentlySelectedPlan = item.subscriptions[index]) else it }
    }

    fun updateSlideShowItem(slideShowItem: FeedItem.SlideShowItem, index: Int) {
        mapViewItems {
            // Matches by isSameItem and hasSameContents rather than by equality. Only the matching
            // slideshow gets the new currentIndex.
            if (slideShowItem.isSameItem(it) && slideShowItem.hasSameContents(it)) {
                (it as FeedItem.SlideShowItem).copy(currentIndex = index)
            } else {
                it
            }
        }
    }

    fun clearStickyState() {
        stickyState.value = null
    }

    fun shareArticle() {
        // Does nothing before an article has loaded. A missing headline is shared as an empty
        // title.
        article?.also {
            val title = it.headline ?: ""
            val request = NavigationRequest.ShareRequest(title, it.linkUrl, NavigationRequest.ShareRequest.ShareMethod.INTENT)
            dispatcher.dispatch(request)
            pageTracker.trackClick("fab|sharebutton")
        }
    }

    fun setStickyMode(mode: StickyState.StickyMode) {
        // Switching to LARGE resets the scroll offset to 0, and every other mode keeps it.
        stickyState.value = stickyState.value?.let { it.copy(mode = mode, scrollMovementY = if (mode == StickyState.StickyMode.LARGE) 0 else it.scrollMovementY) }
    }

    fun updateStickyScroll(totalMovementDiffY: Int) {
        // The offset only changes while the mode is NONE. For example, 40 plus a diff of 15 gives
        // 55 while the video is ready, and the offset resets to 0 when it is not.
        val state = stickyState.value ?: return
        if (state.mode == StickyState.StickyMode.NONE) {
            stickyState.value = state.copy(
                    scrollMovementY = if (videoController.isReady) {
                        state.scrollMovementY + totalMovementDiffY
                    } else {
                        0
                    })
        }
    }

    fun toggleFactBox(factBoxItem: FeedItem.FactBoxItem) {
        mapViewItems { if (it == factBoxItem) factBoxItem.copy(expanded = !factBoxItem.expanded) else it }
    }

    fun buildHeaderState(): MainViewConfig {
        // Built only from the theme resolved at construction, together with an empty tab
        // configuration.
        return MainViewConfig(ActionBarConfig.fromThemeUp(this.theme.header, true), EmptyTabConfiguration)
    }

    override fun onPause() {
        super.onPause()
        logDebug("ArticleViewModel onPause")
        if (!hidden) {
            // Only while visible is the screen view tracked and the web view manager reset.
            article?.settings?.trackingInfo?.also {
                pageTracker.trackScreen(it)
            }
            htmlWebViewManager.reset()
        }
    }

    override fun onResume() {
        super.onResume()
        logDebug("ArticleViewModel onResume")
        if (!hidden) {
            htmlWebViewManager.flushPending()
            // Loading is shown only when no state exists yet, so later resumes refresh quietly.
            // Ads are set up again on every resume.
            loadArticle(viewState.value == null, true)
        }
    }

    override fun onCleared() {
        logDebug("onCleared -> reset")
        sessionManager.unregister(this)
        cmpManager.removeDialogListener(this)
        deviceInfo.removeListener(this)

        // Listeners are removed first, then ads and web views are torn down before the base class
        // cleanup.
        dfpAdManager.destroyAds()
        htmlWebViewManager.clear()
        super.onCleared()
    }

    fun initStickyState(viewHolder: ArticleViewHolder.InlineVideoViewHolder, screenSize: Int, actionBarSize: Int) {
        logDebug("VideoLog NativeArticleViewModel.initStickyState()  viewHolder.getItem()=" + viewHolder.getItem())
        // The action bar size becomes the starting scroll offset only when the video is ready, and
        // is 0 otherwise. The mode starts as NONE.
        stickyState.value = StickyState(viewHolder.getItem().stream, viewHolder.getItem().description, screenSize, if (videoController.isReady) actionBarSize else 0)
    }

    fun isStickyEligible(stream: Stream): Boolean {
        // The stream must be active inline, or the controller's observed playerState must be 2. In
        // either case, the controller's screen type must also be INLINE.
        if (!(isInlineStreamActive(stream) || videoController.observeState().value?.playerState == 2)) {
            return false
        }
        return videoController.screenType == VideoController.ScreenType.INLINE
    }

    sealed class ViewState {
        object Loading : ViewState()
        /**
         * showOpenInBrowser is true only for HTTP 5xx failures, as set in showLoadError.
         */
        data class Error(val showOpenInBrowser: Boolean, @StringRes val title: Int, @StringRes val text: Int) : ViewState()
        data class Article(val content: List<FeedItem>) : ViewState()
    }

    /**
     * maxStickyHeight comes from the screen size passed to initStickyState, and scrollMovementY is
     * the offset accumulated by updateStickyScroll.
     */
    data class StickyState(
            val stream: Stream,
            val description: String,
            val maxStickyHeight: Int,
            val scrollMovementY: Int,
            val mode: StickyMode = StickyMode.NONE) {
        enum class StickyMode {
            SMALL,
            LARGE,
            NONE,
            CONFIGURATION_CHANGED,
        }
    }
}
