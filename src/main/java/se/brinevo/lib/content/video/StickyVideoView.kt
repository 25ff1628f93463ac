/*
 * Shows a video in sticky mode, built on BaseVideoView, with a close button and an optional
 * description. The owner sets three callbacks, all no-ops by default: updatePadding receives the
 * view's height, dismissListener runs on dismissal, and stateChangedListener receives sticky-mode
 * changes. applyStickyHeight sizes the view. When that height differs from the aspect-ratio height
 * for non-ad content, a pending-large flag is set. A tap, an error or ad content then reports
 * LARGE. While observed, controller states that report the inline screen type dismiss the view.
 * Dismissal stops observing, resets padding to 0, hides the view and calls viewModel.exitSticky().
 */
package se.brinevo.lib.content.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import ids.ViewIds
import logging.Logger
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.launcher.sport.R
import se.brinevo.lib.content.article.NativeArticleViewModel
import se.brinevo.video.VideoController
import app.overlay.setGone
import app.overlay.setVisible

class StickyVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoView(context, attrs, defStyleAttr) {

    /**
     * Controller states whose screenType is INLINE, rather than this STICKY value, cause
     * dismiss().
     */
    override val screenType: VideoController.ScreenType = VideoController.ScreenType.STICKY

    /**
     * Receives the current height in pixels from applyStickyHeight or after an aspect-ratio
     * layout, and 0 on dismiss.
     */
    var updatePadding: (Int) -> Unit = {}
    var dismissListener: () -> Unit = {}
    var stateChangedListener: (NativeArticleViewModel.StickyState.StickyMode) -> Unit = {}

    /**
     * True while non-ad content is shown at a height other than its aspect-ratio height; it is
     * cleared whenever LARGE is reported or the view is dismissed.
     */
    private var largeStatePending = false

    /**
     * Kept as a field so that the same instance can be passed to removeObserver.
     */
    private val playingStateObserver = Observer<VideoController.ControllerState> { state ->
        onPlaybackStateChanged(state)
    }

    init {
        inflate(context, R.layout.view_sticky_video, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.black))

        findViewById<ImageView>(ViewIds.sticky_close).setOnClickListener(::handleCloseClick)
        initViews()

        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog init stickyVideoView(${this.hashCode()})  videoSurface=${videoSurface.hashCode()}")
        }
    }

    private fun handleCloseClick(ignored: View) {
        dismiss()
    }

    private fun dismiss() {
        // Returns early before the view model is set, since every step below uses it.
        if (!viewModelInitialized) {
            return
        }
        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog stickyVideoView.dismiss()")
        }
        // Observation is removed before exitSticky(), so a state change that exitSticky() causes
        // cannot re-enter dismiss() through onPlaybackStateChanged.
        unobserveViewModel()
        updatePadding(0)
        setGone()
        hideDescription()
        dismissListener()
        largeStatePending = false
        viewModel.exitSticky()
    }

    private fun hideDescription() {
        findViewById<TextView>(ViewIds.description).setGone()
    }

    private fun unobserveViewModel() {
        viewModel.controllerState.removeObserver(playingStateObserver)
    }

    private fun onPlaybackStateChanged(state: VideoController.ControllerState) {
        // There is no return after dismiss(), so the checks below still run for the same state.
        if (state.screenType == VideoController.ScreenType.INLINE) {
            dismiss()
        }

        // Ad content reports LARGE even when no large state is pending.
        if(state.contentType is VideoController.ContentType.AdContent) {
            stateChangedListener(NativeArticleViewModel.StickyState.StickyMode.LARGE)
            largeStatePending = false
        }

        if (state.playerState == 4 || state.isPaused) {
            videoSurface.keepScreenOn = false
        }
    }

    override fun toggleControls() {
        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog stickyVideoView.handleVideoClicked()")
        }
        // The first tap while pending reports LARGE and notifies the view model, and the controls
        // are still toggled afterwards.
        if(largeStatePending) {
            stateChangedListener(NativeArticleViewModel.StickyState.StickyMode.LARGE)
            largeStatePending = false
            viewModel.onLargeStickyClicked()
        }
        super.toggleControls()
    }

    fun applyStickyHeight(height: Int, aspectRatioHeight: Int) {
        // For example, height 300 with aspectRatioHeight 400 for non-ad content sets pending to
        // true and hides the controls; with height 400, pending is false and the controls are left
        // as they were.
        largeStatePending = viewModel.contentType !is VideoController.ContentType.AdContent && height != aspectRatioHeight
        layoutParams.height = height
        updatePadding(height)
        hideDescription()
        if (height != aspectRatioHeight) {
            hideControls()
        }

        // This one-shot listener removes itself and matches the controls' width to video_container
        // once layout has given that container its new width.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                playingControls.layoutParams.width = findViewById<ConstraintLayout>(ViewIds.video_container).width
                playingControls.requestLayout()
            }
        })
        requestLayout()
    }

    fun attachVideoSurface() {
        // The view model receives this view's surface to render sticky playback.
        viewModel.setSticky(videoSurface)
    }

    fun setDescription(videoDescription: String) {
        findViewById<TextView>(ViewIds.description).text = videoDescription
        findViewById<TextView>(ViewIds.description).setVisible()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The fragment is the lifecycle owner, and the observer is removed on dismiss or detach.
        viewModel.controllerState.observe(fragment, playingStateObserver)
    }

    override fun updateErrorView(hasError: Boolean) {
        super.updateErrorView(hasError)
        // An error while pending also reports LARGE and clears the flag.
        if (largeStatePending && hasError) {
            stateChangedListener(NativeArticleViewModel.StickyState.StickyMode.LARGE)
            largeStatePending = false
        }
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        // The listener is registered before the constraints change, so it runs on the layout that
        // requestLayout() triggers and reports the resulting height.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                updatePadding(view.height)
                playingControls.layoutParams.width = findViewById<ConstraintLayout>(ViewIds.video_container).width
                playingControls.requestLayout()
            }
        })
        val constraints = ConstraintSet()
        // clone copies the container's current constraints, so only the surface's dimension ratio
        // changes when they are applied again.
        constraints.clone(findViewById<ConstraintLayout>(ViewIds.video_container))
        constraints.setDimensionRatio(R.id.video_surface, aspectRatio.dimensionRatio)
        constraints.applyTo(findViewById<ConstraintLayout>(ViewIds.video_container))
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog stickyVideoView.onAttachedToWindow()")
        }
        // CONFIGURATION_CHANGED is reported on every attach, including the first one.
        stateChangedListener(NativeArticleViewModel.StickyState.StickyMode.CONFIGURATION_CHANGED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (Logger.VIDEO.level() > 0) {
            Logger.VIDEO.log(null, "VideoLog stickyVideoView.onDetachedFromWindow()")
        }
        // A view detached before its view model was set has nothing to unobserve.
        if (!viewModelInitialized) {
            return
        }
        unobserveViewModel()
    }
}
