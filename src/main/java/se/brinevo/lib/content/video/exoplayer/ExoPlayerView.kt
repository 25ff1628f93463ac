/*
 * Shows one muted stream with no controls, cropped to fill the view by zooming, and builds its
 * player on the first startStream call. startStream only loads and prepares the media at the given
 * position; playback begins once startPlayback sets looping and playWhenReady. A one-shot listener
 * hides the root view's progress indicator the first time playback actually runs, then removes
 * itself. Attaching to and detaching from a window resume and pause any player that exists.
 */
package se.brinevo.lib.content.video.exoplayer

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import se.brinevo.launcher.sport.R

class ExoPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : PlayerView(context, attrs, defStyle) {

    var hasStarted = false
    private var sourceLoaded = false

    private var startTime: Long = 0

    private val playerListener = object : Player.EventListener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                rootView?.findViewById<CircularProgressIndicator>(R.id.progressBar)?.hide()
                player?.removeListener(this)
            }
        }
    }

    fun startPlayback() {
        hasStarted = true
        player?.repeatMode = Player.REPEAT_MODE_ALL
        player?.playWhenReady = true
    }

    fun startStream(stream: String, startTime: Long? = 0) {
        this.startTime = startTime ?: 0

        // Only the first call builds a player; later calls just store the new start time.
        if (sourceLoaded)
            return

        if (player != null)
            return

        player = SimpleExoPlayer.Builder(context).build()

        hideController()

        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        useController = false

        val mediaItem = MediaItem.fromUri(stream)

        player?.setMediaItem(mediaItem)
        // Seeking before prepare sets the start position, in milliseconds, that is used when
        // loading begins.
        player?.seekTo(this.startTime)
        (player as? SimpleExoPlayer)?.volume = 0f
        player?.prepare()
        sourceLoaded = true
        player?.addListener(playerListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        player?.play()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        player?.pause()
    }
}
