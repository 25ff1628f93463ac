/*
 * Provides the fullscreen player's stream as a UiState. If VideoStore holds a stream for the link,
 * it is used at once; otherwise the content is fetched on an io thread and turned into a Stream. A
 * failed fetch becomes a paywall state when it is an UnexpectedItemException, and Dismissed
 * otherwise. The view model registers itself with the paywall controller on creation, repeats the
 * fetch when access is granted, and dismisses the paywall when cleared.
 */
package se.brinevo.lib.content.video

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import app.bip.BipNavigator
import app.paywall.PaywallController
import app.paywall.PaywalledResourceViewModel
import app.article.ContentApi
import app.article.DefaultDeviceApi.UnexpectedItemException
import app.article.LinkTarget
import io.reactivex.schedulers.Schedulers
import app.overlay.CrashReporter.report as reportCrash
import app.util.ConnectivityMonitor
import se.brinevo.shared.base.BaseViewModel
import app.video.Stream
import app.video.VideoQuality
import tracking.AnalyticsTracker
import video.VideoStore
import logging.Logger

class FullscreenVideoViewModel(
        private val extendedPageTracker: AnalyticsTracker,
        private val deviceApi: ContentApi,
        private val videoResource: LinkTarget,
        private val videoContext: String,
        private val sourcePageLevels: List<String>?,
        private val prefs: SharedPreferences,
        private val deviceInfo: ConnectivityMonitor,
        private val paywallManager: PaywallController,
        private val bipSessionManager: BipNavigator
) : BaseViewModel(), PaywalledResourceViewModel {
    private val _uiState = MutableLiveData<UiState>()
    val uiState: MutableLiveData<UiState>
        get() = _uiState

    init {
        paywallManager.setPaywallState(this)
    }

    override fun onCreate() {
        super.onCreate()
        extendedPageTracker.trackVideoPlayer((videoResource as? LinkTarget.LinkUrl)?.linkUrl ?: "")
        Logger.d { "VideoLog FullscreenVideoViewModel.onCreate()" }
        if (videoResource is LinkTarget.LinkUrl) {
            VideoStore.getStream(videoResource.linkUrl)?.let {
                uiState.value = UiState.VideoStream(it)
            }
            Logger.d { "VideoLog FullscreenVideoViewModel.VideoStore.getStream(${videoResource.linkUrl})=${uiState.value}" }
        }
        // The value is still null here only when the link is not a LinkUrl or no cached stream was
        // found.
        if (_uiState.value == null) {
            startDownload()
        }
    }

    private fun startDownload() {
        // The saved quality preference and the current Wi-Fi status choose the VideoQuality for
        // the built Stream.
        val download =
                deviceApi
                        .getSearchResults(videoResource, videoContext, sourcePageLevels,bipSessionManager)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ content ->
                            val stream = Stream.fromVideoContent(
                                    content,
                                    true,
                                    null,
                                    VideoQuality(VideoQuality.getSavedQuality(prefs), deviceInfo.isOnWifi)
                            )
                            Logger.d { "VideoLog FullscreenVideoViewModel.downloadStream() stream=$stream" }
                            // No observeOn is applied, so this callback runs on an io thread and
                            // the state must be posted rather than set.
                            uiState.postValue(UiState.VideoStream(stream))
                        }, { error ->
                            reportCrash(error)
                            handleError(error)
                        })

        disposables.add(download)
    }

    private fun handleError(error: Throwable) {
        if (error is UnexpectedItemException) {
            // getPaywall may give null, and then the paywall state carries a null link.
            val premiumResource = error.getPaywall()
            paywallManager.setPaywall(premiumResource)
            _uiState.postValue(UiState.PremiumVideoPaywall(premiumResource?.linkUrl))
        } else {
            _uiState.postValue(UiState.Dismissed)
        }
    }

    override fun onAccessGranted() {
        // Once access is granted after the paywall, the same request is repeated from scratch.
        startDownload()
    }

    override fun onDismiss() {
        // Runs the interface's onDismiss before posting Dismissed.
        super<PaywalledResourceViewModel>.onDismiss()
        _uiState.postValue(UiState.Dismissed)
    }

    override fun onCleared() {
        // Dismisses the paywall registered in init before the base clean-up runs.
        paywallManager.dismiss()
        super.onCleared()
    }

    /**
     * There are three states: a ready stream, a paywall with an optional link, or a dismissal with
     * nothing to play.
     */
    sealed class UiState {
        data class VideoStream(val stream: Stream) : UiState()
        data class PremiumVideoPaywall(val linkUrl: String?) : UiState()
        object Dismissed : UiState()
    }
}
