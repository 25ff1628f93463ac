/*
 * Plays a video in a frameless fullscreen dialog. It builds its player component from the fragment
 * arguments in injectComponent, or dismisses itself when the video target or context is missing.
 * onViewCreated then hands that component's player to the FullscreenVideoView and observes the
 * view model's uiState, which can set a stream, dismiss the dialog or open a paywall. A flag kept
 * in the saved instance state means a paywall state opens the paywall at most once across
 * recreation. Whether the screen is fullscreen depends on orientation and control visibility: it
 * is set on resume and turned off on pause.
 */
package se.brinevo.lib.content.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.injection.BaseDialogFragment
import app.module.AppComponent
import app.article.LinkTarget
import app.navigation.Dispatcher
import ids.ViewIds
import config.MainViewConfig
import javax.inject.Inject
import logging.Logger
import se.brinevo.launcher.sport.R
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest

class FullscreenVideoFragment : BaseDialogFragment() {

    /**
     * requireArguments throws when no arguments were set, and the !! throws when the "url" entry
     * is absent.
     */
    override val label: String
        get() = requireArguments().getString("url")!!
    override val navigator: MainViewConfig?
        get() = null

    private lateinit var viewModel: FullscreenVideoViewModel
    private lateinit var component: VideoPlayerController
    /**
     * Guards the PremiumVideoPaywall branch so the paywall is dispatched once; it is written in
     * onSaveInstanceState and read back in onViewStateRestored.
     */
    private var paywallShown = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dispatcher: Dispatcher

    override fun injectComponent(appComponent: AppComponent) {
        // The safe cast gives null when the entry is absent or holds another type.
        val videoResource = arguments?.getSerializable("videoResource") as? LinkTarget
        val videoContext = arguments?.getString("videoContext")
        val videoSourcePageLevels = arguments?.getStringArrayList("videoSourcePageLevels")
        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog FullscreenVideoFragment.inject() videoResource=$videoResource")
        }
        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog FullscreenVideoFragment.inject() videoContext=$videoContext")
        }
        // Only the resource and the context are required; the page-level list may be null.
        if (videoResource != null && videoContext != null) {
            component = appComponent.videoComponentFactory()
                .create(videoResource, videoContext, videoSourcePageLevels)
            component.bind(this)
        } else {
            exitFullscreenVideo()
        }
    }

    fun exitFullscreenVideo() {
        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog FullscreenVideoFragment.exitFullscreenVideo()")
        }
        dismiss()
    }

    private fun openPaywall(url: String?) {
        Bundle().apply {
            // A null url is passed on as an empty string, so the bundle always holds the key.
            putString("url", url ?: "")
            dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.OPEN_PAYWALL, this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the dialog frame so the video theme can cover the screen.
        setStyle(STYLE_NO_FRAME, R.style.FullscreenVideoDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fullscreen_video, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Fullscreen is dropped whenever the dialog leaves the foreground, and onResume applies it
        // again.
        setFullscreen(false)
    }

    override fun onResume() {
        super.onResume()
        // Landscape is always fullscreen; in portrait it follows the controls, so visible controls
        // give true and hidden ones give false.
        setFullscreen(when (requireContext().resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> true
            else -> requireView().findViewById<FullscreenVideoView>(ViewIds.full_screen_video).controlsVisible
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_PAYWALL_SHOWN, paywallShown)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(FullscreenVideoViewModel::class.java)
        lifecycle.addObserver(viewModel)
        view.findViewById<FullscreenVideoView>(ViewIds.full_screen_video).let {
            it.inject(component.player)
            it.setLifecycleOwner(this)
            it.observeViewModel()
            // In landscape the callback is ignored, so fullscreen stays as onResume set it.
            it.hideSystemUi = { systemUiVisible ->
                if (requireContext().resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    setFullscreen(systemUiVisible)
                }
            }
        }
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, which keeps
        // requireView calls in observeViewState valid.
        viewModel.uiState.observe(viewLifecycleOwner) { observeViewState(it) }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // With no saved state, as on first creation, the paywall counts as not yet shown.
        paywallShown = savedInstanceState?.getBoolean(KEY_PAYWALL_SHOWN) ?: false
    }

    private fun observeViewState(uiState: FullscreenVideoViewModel.UiState) {
        when (uiState) {
            is FullscreenVideoViewModel.UiState.VideoStream -> {
                if (Logger.VIDEO.level() > 0) {
                    Logger.VIDEO.log(null, "VideoLog FullscreenVideoFragment.viewModelObserver(ViewState.VideoStream)")
                }
                requireView().findViewById<FullscreenVideoView>(ViewIds.full_screen_video).setStream(uiState.stream)
                // The stream is set before entering fullscreen, so the view enters fullscreen with
                // its content already assigned.
                requireView().findViewById<FullscreenVideoView>(ViewIds.full_screen_video).enterFullscreen()
            }

            is FullscreenVideoViewModel.UiState.Dismissed -> {
                if (Logger.VIDEO.level() > 0) {
                    Logger.VIDEO.log(null, "VideoLog FullscreenVideoFragment.viewModelObserver(ViewState.Exit)")
                }
                exitFullscreenVideo()
            }

            is FullscreenVideoViewModel.UiState.PremiumVideoPaywall -> {
                // LiveData delivers the latest state again to a new observer, for example after
                // the view is recreated; the flag keeps that from reopening the paywall.
                if (!paywallShown) {
                    openPaywall(uiState.linkUrl)
                    paywallShown = true
                }
            }
        }
    }

    companion object {
        private const val KEY_PAYWALL_SHOWN = "ExpPaywallFragmentAdded"
    }
}
