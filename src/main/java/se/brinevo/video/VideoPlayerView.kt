/*
 * An abstract player view that connects a VideoPlayerViewModel to controls supplied by subclasses
 * and shows, hides and fades those controls. Callers set viewModelFactory, then call
 * setLifecycleOwner to get the view model from the fragment's ViewModelProvider, then
 * observeViewModel; subclasses call bindListeners. setStream and every click handler read the
 * lateinit viewModel and throw if it has not been set. Controller state updates drive buttons,
 * error, loading, aspect ratio and ad layout, while position updates set the seek bar and run an
 * animator that advances it to the end. Controls fade through a fresh AlphaAnimation whose end
 * hides them, and detaching removes the observers so they can be added again.
 */
package se.brinevo.video

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import logging.Logger
import app.overlay.isVisible
import app.overlay.setOnAnimationEnd as onAnimationEnd
import app.overlay.setGone
import app.overlay.setInvisible
import app.overlay.setVisible
import se.brinevo.api.gyarados.model.common.AspectRatio
import app.util.DateFormatter
import app.video.Stream
import app.viewmodel.CreatorViewModelFactory

abstract class VideoPlayerView : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (Logger.level() > 0)
            Logger.log(null, "VideoLog init videoPlayerView " + hashCode())
    }

    companion object {

        /**
         * Applies one controller state to the view: button states, error view, aspect ratio, sound
         * and fullscreen buttons, the loading spinner, playback end and the ad layout. Handlers
         * live in the companion and take the view as self, so the observer and listener lambdas
         * only forward to them.
         */
        private fun onPlayerStateChanged(self: VideoPlayerView, controllerStateNew: VideoController.ControllerState) {

            self.setPlayPauseButtonState(controllerStateNew)
            // The controller marks a player error as UnknownContent.
            val hasError = controllerStateNew.contentType == VideoController.ContentType.UnknownContent
            self.updateErrorView(hasError)
            self.setAspectRatio(controllerStateNew.aspectRatio)
            self.setSoundOnOffButtonState(controllerStateNew.soundOn)
            self.setFullscreenButton(controllerStateNew.screenType)
            // Player state 2 is buffering, 4 is ended
            if (controllerStateNew.playerState == 2) {
                self.loading.setVisible()
            } else {
                self.loading.setGone()
            }
            // Runs on every state, so the loading view is raised above its siblings whichever
            // views were toggled before.
            self.loading.bringToFront()

            if (controllerStateNew.playerState == 4) {
                // Runs on every update whose player state is 4, not only the first, so controls
                // are shown again each time such a state arrives.
                self.onPlaybackEnded()
            }

            // Ads show the ad container and hide all seek and navigation controls; within this
            // class they come back only through showControls.
            if (controllerStateNew.contentType is VideoController.ContentType.AdContent) {
                self.adView.setVisible()
                self.liveIndicator?.setGone()
                self.seekBar.setGone()
                self.elapsedTime.setGone()
                self.totalTime.setGone()
                self.playingControls.setGone()
                self.fullscreenButton?.setGone()
                self.rewindButton?.setGone()
            }
        }

        private fun onPlayerClick(self: VideoPlayerView, view: View?) {
            if (Logger.level() > 0)
                Logger.log(null, "VideoLog viewPlayerView(" + self.hashCode() + ") setOnClickListener")
            self.toggleControls()
        }

        private fun onAdViewClick(self: VideoPlayerView, view: View?) {
            if (Logger.level() > 0)
                Logger.log(null, "VideoLog adView(" + self.adView.hashCode() + ") setOnClickListener")
            self.toggleControls()
        }

        private fun onSoundButtonClick(self: VideoPlayerView, view: View?) {
            self.viewModel.dismiss()
        }

        private fun onSettingsButtonClick(self: VideoPlayerView, view: View) {
            self.onSettingsSelected(view)
        }

        private fun onRetryClick(self: VideoPlayerView, view: View?) {
            // Retry restarts playback on the same texture surface.
            self.viewModel.restart(self.videoSurface)
        }

        private fun onFullscreenClick(self: VideoPlayerView, view: View?) {
            // Saves the stream in the view model before the fullscreen callback runs with false.
            self.viewModel.saveStream()
            self.openFullscreenVideo(false)
        }

        private fun onRewindClick(self: VideoPlayerView, view: View?) {
            self.viewModel.resumeAuto()
        }

        private fun onPlaceholderClick(self: VideoPlayerView, view: View?) {
            self.viewModel.onPlayPauseReplayClicked(self.videoSurface)
            // The placeholder starts playback and always hides controls, unlike the play button
            // below.
            self.hideControls()
        }

        private fun onPlayPauseReplayClick(self: VideoPlayerView, view: View?) {
            // Checked before the click toggles playback: controls hide only for video content or
            // while playing, and otherwise stay as they are.
            if (self.viewModel.contentType is VideoController.ContentType.VideoContent || self.viewModel.isPlaying) {
                self.hideControls()
            }
            self.viewModel.onPlayPauseReplayClicked(self.videoSurface)
        }

        private fun onProgressChanged(self: VideoPlayerView, positionState: VideoPlayerViewModel.PositionState?) {
            // A null position state is ignored.
            positionState?.let { self.updateProgress(it.elapsedTime, it.totalTime, it.isPlaying) }
        }
    }

    /**
     * Must be set before setLifecycleOwner, which reads it.
     */
    lateinit var viewModelFactory: CreatorViewModelFactory

    protected lateinit var fragment: Fragment
    protected lateinit var viewModel: VideoPlayerViewModel

    /**
     * Defaults to a no-op, so fullscreen clicks only save the stream until a caller assigns it.
     */
    var openFullscreenVideo: (Boolean) -> Unit = {}

    /**
     * Held in fields so the same instances can be removed in onDetachedFromWindow.
     */
    private val progressObserver = Observer<VideoPlayerViewModel.PositionState?> {
        onProgressChanged(this, it)
    }
    private val stateObserver = Observer<VideoController.ControllerState> {
        onPlayerStateChanged(this, it)
    }

    /**
     * Prevents adding the observers twice; reset on detach.
     */
    private var observersRegistered: Boolean = false

    protected abstract val screenType: VideoController.ScreenType

    fun inject(component: VideoPlayerListener.PlayerFactory) {
        val videoPlayerComponent = component.create()
        videoPlayerComponent.attachView(this)
    }

    protected abstract val seekControls: View
    protected abstract val playingControls: View
    protected abstract val playPauseReplayButton: ImageView
    protected abstract val errorView: View

    protected abstract val adView: FrameLayout
    protected abstract val settingsButton: ImageView?
    protected abstract val elapsedTime: TextView
    protected abstract val totalTime: TextView
    protected abstract val seekBar: SeekBar
    protected abstract val retryButton: View
    protected abstract val fullscreenButton: ImageView?
    protected abstract val rewindButton: ImageView?
    protected abstract val liveIndicator: View?
    protected abstract val soundButton: ImageView?

    protected abstract val placeholderImageContainer: View?
    protected abstract val placeholderImage: ImageView?

    protected abstract val loading: View
    abstract fun onSettingsSelected(v: View)

    protected abstract val videoSurface: TextureView

    abstract fun setPlayPauseButtonState(controllerState: VideoController.ControllerState)
    /**
     * An error also hides all controls; clearing the error only hides the error view and does not
     * show the controls again.
     */
    protected open fun updateErrorView(hasError: Boolean) {
        if (hasError) {
            errorView.setVisible()
        } else {
            errorView.setGone()
        }
        if (hasError) {
            hideControls()
        }
    }

    abstract fun setSoundOnOffButtonState(soundOn: Boolean)
    abstract fun setFullscreenButton(screenType: VideoController.ScreenType)
    protected abstract val tryAgain: View

    /**
     * showControls makes seekControls visible, the animator stops, and seekControls is then
     * removed again, so at the end only the other controls remain.
     */
    protected open fun onPlaybackEnded() {
        showControls()
        cancelControlAnimations()
        seekControls.setGone()
    }

    /**
     * Start offset read by fadeOutAnimation; each startControlFadeAnimation call updates it.
     */
    private var controlFadeDelay = 3000L
    protected open fun startControlFadeAnimation(delay: Long = 3000L) {
        controlFadeDelay = delay
        // Reads as (fade time >= remaining && progress > 0) || !controlsVisible. Example: 1000 +
        // 3000 = 4000 ms fade; with max 60000 and progress 58000, 2000 ms remain, so animations
        // are cleared instead of fading near the end.
        if (fadeOutAnimation.duration + fadeOutAnimation.startOffset >= seekBar.max - seekBar.progress && seekBar.progress > 0 || !controlsVisible) {
            clearAnimations(seekControls, playingControls, liveIndicator)
        } else {
            // Ads fade only seekControls; live content also fades the live indicator; other
            // content fades seek and playing controls.
            if (viewModel.contentType is VideoController.ContentType.AdContent) {
                fadeOutViews(seekControls)
            } else if (viewModel.isLive() && controlsVisible) {
                fadeOutViews(seekControls, playingControls, liveIndicator)
            } else if (controlsVisible) {
                fadeOutViews(seekControls, playingControls)
            } else {
                clearControlsAnimation()
            }
        }
    }

    /**
     * fadeOutAnimation is read once per view, so each view gets its own animation, and the end of
     * each one calls onFadeOutFinished; null views are skipped.
     */
    protected fun fadeOutViews(vararg views: View?) {
        views.forEach {
            it?.startAnimation(fadeOutAnimation)
        }
    }

    protected open fun onSetupViews() {}

    /**
     * With a key, each player in one fragment can have its own instance; without one, players
     * share the default instance for that fragment.
     */
    open fun setLifecycleOwner(fragment: Fragment, key: String? = null) {
        this.fragment = fragment

        val viewModelProvider = with(ViewModelProvider(fragment, viewModelFactory)) {
            if (key != null) {
                get(key, VideoPlayerViewModel::class.java)
            } else {
                get(VideoPlayerViewModel::class.java)
            }
        }
        viewModel = viewModelProvider
        // The view model gets a lambda that returns adView when called; detach replaces it with
        // null.
        viewModel.setContainerProvider { adView }
        if (Logger.level() > 0)
            Logger.log(null, "VideoLog VideoPlayerView(" + hashCode() + ").setLifeCycleOwner(vm=" + viewModel.hashCode())
        // From here on, the fragment's lifecycle events are delivered to the view model.
        fragment.lifecycle.addObserver(viewModel)
    }

    open fun observeViewModel() {
        if (observersRegistered) return

        observersRegistered = true
        // Observed with the fragment as owner, so delivery also stops when the fragment is
        // destroyed.
        viewModel.positionState.observe(fragment, progressObserver)
        viewModel.controllerState.observe(fragment, stateObserver)
    }

    protected fun bindListeners() {
        // Taps on the player itself toggle the controls.
        setOnClickListener { onPlayerClick(this, it) }
        adView.setOnClickListener { onAdViewClick(this, it) }
        soundButton?.setOnClickListener { onSoundButtonClick(this, it) }
        settingsButton?.setOnClickListener { onSettingsButtonClick(this, it) }
        retryButton.setOnClickListener { onRetryClick(this, it)}
        fullscreenButton?.setOnClickListener { onFullscreenClick(this, it) }
        rewindButton?.setOnClickListener { onRewindClick(this, it) }
        placeholderImageContainer?.setOnClickListener { onPlaceholderClick(this, it) }
        playPauseReplayButton.setOnClickListener { onPlayPauseReplayClick(this, it) }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only user drags update the text here. Progress is in milliseconds and is
                    // shown as whole seconds, so 95500 becomes formatMinutes(95).
                    elapsedTime.text = DateFormatter.formatMinutes(progress / 1000)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Dragging stops the running animator and any fade, then shows the controls so
                // they stay up while seeking.
                viewModel.startSeeking()
                cancelControlAnimations()
                clearControlsAnimation()
                showControls()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks to the thumb position in milliseconds, then restarts the fade with the
                // default 3000 ms delay.
                viewModel.seekTo(seekBar.progress.toLong())
                startControlFadeAnimation()
            }
        })
    }

    // A new animation each time, delayed by the current fade delay
    private val fadeOutAnimation: AlphaAnimation
        get() = AlphaAnimation(1.0f, 0.0f).apply {
            // The fade lasts one second after controlFadeDelay, so the default hides controls
            // about four seconds after it starts.
            duration = 1000L
            startOffset = controlFadeDelay
            onAnimationEnd { onFadeOutFinished() }
        }

    protected open fun onFadeOutFinished() {
        // Hides the controls outright and drops the finished animations; each faded view triggers
        // this.
        hideControls()
        clearControlsAnimation()
    }

    /**
     * Animator that moves the seek bar and elapsed time during playback; replaced on each progress
     * update.
     */
    private var controlsAnimatorSet: AnimatorSet? = null

    private fun cancelControlAnimations() {
        // Cancelling leaves the seek bar where the animator stopped it.
        controlsAnimatorSet?.cancel()
    }

    protected open fun clearControlsAnimation() {
        clearAnimations(seekControls, playingControls, liveIndicator)
    }

    protected fun clearAnimations(vararg views: View?) {
        views.forEach {
            it?.apply {
                // Removes the view's animation, so a queued fade no longer plays on it.
                animation = null
            }
        }
    }

    protected open fun toggleControls() {
        clearControlsAnimation()
        // startControlFadeAnimation runs afterwards. After hiding, controlsVisible is false, so it
        // only clears animations; after showing, it schedules the fade.
        if (controlsVisible) {
            hideControls()
        } else {
            showControls()
        }
        startControlFadeAnimation()
    }

    protected open fun hideControls() {
        playingControls.setGone()
        seekControls.setGone()
        liveIndicator?.setGone()
        // Invisible rather than gone, so the rewind button keeps its layout space.
        rewindButton?.setInvisible()
        seekBar.setGone()
        elapsedTime.setGone()
        totalTime.setGone()
        fullscreenButton?.setGone()
    }
    val controlsVisible: Boolean
        get() {
            // Based only on playingControls and seekControls; the other controls do not count.
            return playingControls.isVisible() || seekControls.isVisible()
        }

    protected open fun showControls() {
        seekControls.setVisible()
        // During ads only seekControls appear.
        if (viewModel.contentType is VideoController.ContentType.AdContent) {
            return
        }
        playingControls.setVisible()
        fullscreenButton?.setVisible()
        settingsButton?.setVisible()
        // Live streams show the live indicator instead of rewind, seek bar and times; those are
        // not hidden here if they are already visible.
        if (viewModel.isLive()) {
            liveIndicator?.setVisible()
        } else {
            rewindButton?.setVisible()
            seekBar.setVisible()
            elapsedTime.setVisible()
            totalTime.setVisible()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (Logger.level() > 0)
            Logger.log(null, "VideoLog VideoPlayerView(" + hashCode() + ").onDetachedFromWindow()")
        // If setLifecycleOwner never ran there is nothing to unregister, and reading viewModel
        // would throw.
        if (!viewModelInitialized) return

        // Cleared so that observeViewModel registers again after the view is reattached.
        observersRegistered = false
        viewModel.positionState.removeObserver(progressObserver)
        viewModel.controllerState.removeObserver(stateObserver)
        viewModel.setContainerProvider(null)
        cancelControlAnimations()
    }

    private fun updateProgress(elapsed: Long, total: Long, isPlaying: Boolean) {

        totalTime.text = DateFormatter.formatMinutes((total / 1000).toInt())
        // Times are in milliseconds. Example: a total of 125000 gives a max of 125000 and the
        // label formatMinutes(125).
        seekBar.max = total.toInt()
        elapsedTime.text = DateFormatter.formatMinutes((elapsed / 1000).toInt())
        seekBar.progress = elapsed.toInt()

        // The old animator stops before a new one is built, so paused playback keeps the static
        // values set above.
        cancelControlAnimations()

        if (!isPlaying) return

        // Animate the seek bar and elapsed time up to the end while playing
        controlsAnimatorSet = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            // The duration equals the remaining milliseconds, so the bar advances one unit per
            // millisecond; max 125000 and progress 25000 give a 100000 ms run.
            duration = (seekBar.max - seekBar.progress).toLong()
            playTogether(
                ObjectAnimator.ofInt(seekBar, "progress", seekBar.progress, seekBar.max),
                ValueAnimator.ofInt(
                    seekBar.progress / 1000,
                    seekBar.max / 1000
                ).apply {
                    // The elapsed label counts whole seconds from progress/1000 to max/1000, for
                    // example 25 to 125.
                    addUpdateListener {
                        val value = it.animatedValue as Int
                        elapsedTime.text = DateFormatter.formatMinutes(value)
                    }
                }
            )

            start()
        }
    }

    fun setStream(stream: Stream) {
        if (Logger.level() > 0)
            Logger.log(null, "VideoLog VideoPlayerView(" + hashCode() + ").setStream=" + stream)
        // Throws if setLifecycleOwner has not yet set viewModel.
        viewModel.setStream(stream)
    }

    val viewModelInitialized: Boolean
        get() = this@VideoPlayerView::viewModel.isInitialized

    abstract fun setAspectRatio(aspectRatio: AspectRatio)
}
