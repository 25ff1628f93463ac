/*
 * Shows the fullscreen player and keeps a close button from the parent layout in step with the
 * player controls: the button is hidden while the controls show and shown once they hide. Each
 * control change also reports to the hideSystemUi callback. Both the close and fullscreen buttons
 * lead to exitFullscreen, which tells the view model and then the hosting FullscreenVideoFragment.
 */
package se.brinevo.lib.content.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat.getColorStateList
import app.overlay.isVisible
import app.overlay.setGone
import app.overlay.setInvisible
import app.overlay.setVisible
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.launcher.sport.R
import se.brinevo.video.VideoController.ScreenType
import logging.Logger

class FullscreenVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseVideoView(context, attrs, defStyleAttr) {

    /**
     * Host callback; it is passed false only when the control fade starts with the close button
     * visible, and true in every other call below.
     */
    var hideSystemUi: (hide:Boolean) -> Unit = {}

    // The close button is part of the parent layout, not of this view
    private val parentCloseButton: ImageView by lazy { (parent as ViewGroup).findViewById<ImageView>(R.id.close_button) }

    override val screenType = ScreenType.FULLSCREEN

    init {
        ViewGroup.inflate(context, R.layout.view_fullscreen_video_player, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.black))

        findViewById<ImageView>(R.id.right_button).setInvisible()
        initViews()

        Logger.d { "VideoLog FullscreenVideoView(${hashCode()})  videoSurface=${videoSurface.hashCode()}" }
    }

    override fun onSetupViews() {
        super.onSetupViews()

        // parentCloseButton is resolved lazily on first use, so by now this view must sit in a
        // ViewGroup parent that contains close_button.
        fadeOutInstantly(parentCloseButton)
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        ConstraintSet().run {
            // Cloning the current constraints first keeps the rest of the layout as it is; only
            // the video surface's ratio is replaced.
            clone(this@FullscreenVideoView)
            setDimensionRatio(R.id.video_surface, aspectRatio.dimensionRatio)
            applyTo(this@FullscreenVideoView)
            requestLayout()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        keepScreenOn = true

        startControlFadeAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keepScreenOn = false
        fadeOutInstantly(parentCloseButton)
    }

    fun enterFullscreen() {
        Logger.d { "VideoLog FullscreenVideoView.setFullscreen(${videoSurface.hashCode()})" }
        viewModel.setFullscreen(videoSurface)
    }

    fun exitFullscreen() {
        Logger.d { "VideoLog FullscreenVideoView.exitFullscreenVideo()" }
        // The view model is told first. The fragment cast then requires this view to be hosted by
        // a FullscreenVideoFragment, or a ClassCastException is thrown.
        viewModel.exitFullscreen()
        (fragment as FullscreenVideoFragment).exitFullscreenVideo()
    }

    override fun setLifecycleOwner(fragment: Fragment, key: String?) {
        super.setLifecycleOwner(fragment, key)
        parentCloseButton.setOnClickListener {
            exitFullscreen()
        }
        fullscreenButton?.setOnClickListener {
            exitFullscreen()
        }
    }

    override fun showControls() {
        parentCloseButton.setGone()
        super.showControls()
        // The close button is faded out again after the base class shows the controls, so it stays
        // hidden while they are on screen.
        fadeOutInstantly(parentCloseButton)
        hideSystemUi(true)
    }

    override fun hideControls() {
        super.hideControls()
        parentCloseButton.setVisible()
        hideSystemUi(true)
    }

    override fun startControlFadeAnimation(delay: Long) {
        super.startControlFadeAnimation(delay)

        // A visible close button fades out and the system UI is allowed back; otherwise the button
        // is hidden at once and the system UI stays hidden.
        if (parentCloseButton.isVisible()) {
            fadeOutViews(parentCloseButton)
            hideSystemUi(false)
        } else {
            hideSystemUi(true)
            fadeOutInstantly(parentCloseButton)
        }
    }

    override fun updateErrorView(isErrorVisible: Boolean) {
        // This is checked before super updates the error view, so the branch runs only when a
        // visible error is being cleared.
        if(errorView.visibility == View.VISIBLE && !isErrorVisible){
            parentCloseButton.setGone()
            hideSystemUi(true)
        }
        super.updateErrorView(isErrorVisible)
        // The close button is tinted black while the error shows and white otherwise.
        val color = if (isErrorVisible) {
            getColorStateList(context, R.color.black)
        } else {
            getColorStateList(context, R.color.white)
        }
        parentCloseButton.setImageTintList(color)
    }
}
