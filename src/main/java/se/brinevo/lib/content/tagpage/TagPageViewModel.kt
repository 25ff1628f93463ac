/*
 * Loads a tag page from contentUrl as soon as the view model is built and publishes loading, data
 * or error states through uiState. The load runs on the io scheduler, and its result is handled on
 * the main thread, with the subscription kept in disposables. Tracking info from a successful load
 * is stored and sent with every click tracked by openLink and openInBrowser. attachDispatcher must
 * be called before either of those methods, because both dispatch through the lateinit dispatcher.
 */
package se.brinevo.lib.content.tagpage

import androidx.lifecycle.MutableLiveData
import retrofit2.HttpException
import app.navigation.Dispatcher
import app.overlay.CrashReporter
import app.overlay.normalizeSlug
import app.tagpage.TagPageItem as TagPageItem2
import app.theme.ActionBarColors
import app.theme.ActionBarConfig
import config.MainViewConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.sport.R
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.shared.base.BaseViewModel
import tabs.EmptyTabConfiguration
import tagpage.TagPageMapper
import tracking.EventTracker

class TagPageViewModel(
    private val repository: TagPageMapper,
    private val pageTracker: EventTracker,
    private var actionBarColorProvider: ActionBarColors,
    private val contentUrl: String
) : BaseViewModel() {

    /**
     * Reading this before attachDispatcher throws UninitializedPropertyAccessException.
     */
    lateinit var dispatcher: Dispatcher

    /**
     * Stays null until a load succeeds, so clicks made before that are tracked with null.
     */
    private var trackingInfo: StandardTrackingInfo? = null

    val uiState = MutableLiveData<ViewState>()

    sealed class ViewState {
        object LoadingState : ViewState()

        data class Error(
            val showOpenInBrowser: Boolean,
            val title: Int,
            val text: Int
        ) : ViewState()

        data class Data(val items: List<TagPageItem2>) : ViewState()
    }

    /**
     * A load therefore starts at construction. Calling loadContent again retries and posts
     * LoadingState first.
     */
    init {
        loadContent()
    }

    /**
     * Builds an action bar from the colour provider with an empty title, no border and up
     * navigation, and no tabs.
     */
    fun createActionBar(): MainViewConfig {
        return MainViewConfig(
            ActionBarConfig.fromProviderWithBorder(
                actionBarColorProvider, null, ActionBarConfig.NavigationMode.Up
            ).copy(title = "", showBorder = false), EmptyTabConfiguration
        )
    }

    fun attachDispatcher(dispatcher: Dispatcher) {
        this.dispatcher = dispatcher
    }

    fun openLink(link: NavigationRequest.LinkRequest) {
        pageTracker.trackClick(link.source.normalizeSlug(), trackingInfo)

        // Web TV article links without a referrer get this page's URL as referrer
        if (link.link.type == Link.Type.WEBTV_ARTICLE && link.referrerUrl == null) {
            link.referrerUrl = contentUrl
        }

        dispatcher.dispatch(link)
    }

    fun loadContent() {
        uiState.postValue(ViewState.LoadingState)

        disposables.add(
            repository.loadPage(contentUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (trackingInfo, tagItems) ->
                        this.trackingInfo = trackingInfo
                        uiState.postValue(ViewState.Data(tagItems))
                    }, { error ->
                        handleError(error)
                    }
                )
        )
    }

    fun openInBrowser() {
        dispatcher.dispatch(NavigationRequest.LinkRequest(StandardLink(Link.Type.BROWSER, contentUrl)))
        pageTracker.trackClick("browser-failover", trackingInfo)
    }

    private fun handleError(error: Throwable) {
        CrashReporter.report(Exception("Failed to load url: $contentUrl", error))

        // For example, HTTP 503 gives true, the we-are-down strings and a browser option. A 404 or
        // a non-HTTP error gives false, the generic title and a check-connection text.
        val showOpenInBrowser = error is HttpException && error.code() in 500..599
        val errorTitle = if (showOpenInBrowser) R.string.error_title_we_are_down else R.string.error_title
        val errorText =
            if (showOpenInBrowser) R.string.error_text_we_are_down else R.string.check_internet_connection
        uiState.postValue(ViewState.Error(showOpenInBrowser, errorTitle, errorText))
    }
}
