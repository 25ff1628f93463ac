/*
 * Shows an inline player with a placeholder image, a duration pill and a live indicator over the
 * video surface. showStream hands a Stream to the base view, switches the view model to inline
 * mode, fills the placeholder and pill, and starts observing. The streamState observer then shows
 * or hides these views as the controller state changes. The view also observes the fragment
 * lifecycle. It tries auto-play on attach, and on resume when a resume is pending. On detach it
 * removes its observers and pauses inline playback.
 */
package se.brinevo.lib.content.video

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.overlay.setGone
import app.overlay.setVisible
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.launcher.sport.R
import se.brinevo.video.VideoController.ControllerState
import se.brinevo.video.VideoController.ScreenType
import app.video.Stream
import logging.Logger

class InlineVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoView(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    override val screenType = ScreenType.INLINE

    private fun setPlaceholderImage(imageInfo: ImageInfo?) {
        Logger.d { "VideoLog InlineVideoView(${hashCode()}).setPlaceholderImage($imageInfo)" }

        val imageHolder = placeholderImageContainer
        if (imageInfo != null) {
            imageHolder?.setVisible()
        } else {
            imageHolder?.setGone()
        }

        val videoPill = findViewById<TextView>(R.id.video_pill)
        if (imageInfo != null) {
            videoPill.setVisible()
        } else {
            videoPill.setGone()
        }

        // The live indicator needs both an image and a sticky view model. bringToFront then keeps
        // it drawn above its siblings.
        liveIndicator?.apply {
            if (imageInfo != null && viewModel.isSticky())
                setVisible()
            else
                setGone()
        }
        liveIndicator?.bringToFront()

        placeholderImage?.apply {
            // tag holds the last ImageInfo applied. An equal one returns from setPlaceholderImage
            // without reloading, and null clears the bitmap.
            if (imageInfo == tag) return
            if (imageInfo == null)
                setImageBitmap(null)
            else
                loadImage(imageInfo)
            tag = imageInfo
        }
    }

    private fun setVideoPillDuration(text: String?) {
        findViewById<TextView>(R.id.video_pill).text = text
        // A null or empty duration, or a sticky view model, leaves the pill without its rounded
        // background.
        if (text.isNullOrEmpty() || viewModel.isSticky())
            findViewById<TextView>(R.id.video_pill).background = null
        else
            findViewById<TextView>(R.id.video_pill).setBackgroundResource(R.drawable.rounded_background_video_icon)
    }

    fun showStream(stream: Stream) {
        setStream(stream)
        viewModel.setInline()

        setPlaceholderImage(stream.info.image)

        setVideoPillDuration(stream.info.duration)
        observeViewModel()
    }

    init {
        inflate(context, R.layout.view_inline_video_player, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.black))

        // A tap on the pill is forwarded to the placeholder container's own click listener, if one
        // is set.
        findViewById<TextView>(R.id.video_pill).setOnClickListener { placeholderImageContainer?.callOnClick() }

        placeholderImageContainer = findViewById(R.id.placeholder_image_holder)
        placeholderImage = findViewById(R.id.placeholder_image)

        initViews()
        Logger.d { "VideoLog init inlineVideoView ${hashCode()}  videoSurface=${videoSurface.hashCode()}" }
    }

    override fun toggleControls() {
        Logger.d { "VideoLog inlineVideoView[${hashCode()}].handleVideoClicked()" }
        super.toggleControls()
    }

    override fun setLifecycleOwner(fragment: Fragment, key: String?) {
        super.setLifecycleOwner(fragment, key)
        // onAttachedToWindow adds this observer again, but the lifecycle registry ignores the
        // repeat, so it is not registered twice.
        fragment.lifecycle.addObserver(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // observeViewModel runs from both showStream and onAttachedToWindow. LiveData ignores the
        // repeat for the same owner, but throws if fragment has become a different lifecycle owner
        // in between.
        viewModel.controllerState.observe(fragment, streamState)
    }

    /**
     * This is kept as one instance so onDetachedFromWindow can remove exactly this observer.
     */
    private val streamState = Observer<ControllerState> { state ->
        val stickyPlaceholder = findViewById<ConstraintLayout>(R.id.sticky_video_placeholder)
        if (state.screenType == ScreenType.STICKY)
            stickyPlaceholder.setVisible()
        else
            stickyPlaceholder.setGone()
        placeholderImageContainer?.apply {
            // The placeholder and pill show only in player state 1 and are hidden in every other
            // state.
            if (state.playerState == 1)
                setVisible()
            else
                setGone()
        }
        findViewById<TextView>(R.id.video_pill).apply {
            if (state.playerState == 1)
                setVisible()
            else
                setGone()
        }
        // State 4 or a pause lets the screen sleep by clearing the surface's keep-screen-on flag.
        if (state.playerState == 4 || state.isPaused)
            videoSurface.keepScreenOn = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Logger.d { "VideoLog inlineVideoView[${hashCode()}].onResume()" }
        // Auto-play on resume runs only while the view model reports a resume as pending.
        if (viewModel.isResumePending) viewModel.tryAutoPlay(videoSurface)
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        ConstraintSet().apply {
            clone(this@InlineVideoView)
            setDimensionRatio(R.id.video_surface, aspectRatio.dimensionRatio)
            applyTo(this@InlineVideoView)
            requestLayout()
        }
    }

    override fun onAttachedToWindow() {
        Logger.d { "VideoLog InlineVideoView(${hashCode()}).onAttachedToWindow" }
        super.onAttachedToWindow()
        val video = viewModel
        video.tryAutoPlay(videoSurface)
        observeViewModel()
        fragment.lifecycle.addObserver(this)
        placeholderImage?.apply { setVisible() }
    }

    override fun onDetachedFromWindow() {
        Logger.d { "VideoLog InlineVideoView(${hashCode()}).onDetachedFromWindow" }
        // Observers are removed and inline playback is paused before the base detach work runs.
        viewModel.controllerState.removeObserver(streamState)
        fragment.lifecycle.removeObserver(this)
        viewModel.pauseInlineIfPlaying()

        super.onDetachedFromWindow()
    }
}
