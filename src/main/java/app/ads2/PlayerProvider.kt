/*
 * Creates VideoPlayer instances backed by SimpleExoPlayer. createPlayer makes a new track selector
 * and load control. The nested factory then adds an AudioFocusController2 and a bandwidth meter
 * and wraps everything in ExoVideoPlayer. Only the factory is reused between calls.
 */
package app.ads2

import android.content.Context
import app.video.AudioFocusController2
import app.video.ExoVideoPlayer
import app.video.VideoPlayer
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class PlayerProvider (private val context: Context){

    class PlayerFactory{
        fun createPlayer(context: Context, trackSelector: DefaultTrackSelector, loadControl: LoadControl): VideoPlayer{
            val audioFocusController = AudioFocusController2(context)
            val player =
                SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .setBandwidthMeter(DefaultBandwidthMeter.Builder(context).build()).build()

            return ExoVideoPlayer(audioFocusController, trackSelector, player)

        }
    }

    private val factory = PlayerFactory()

    fun createPlayer(): VideoPlayer{
        val trackSelectorF = DefaultTrackSelector(context)
        // Keeps at least 5000 ms and at most 20000 ms buffered. Playback starts once 2500 ms are
        // buffered and resumes after a rebuffer once 5000 ms are buffered.
        val loadControl =
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(5000, 20000, 2500, 5000).build()
        return factory.createPlayer(context, trackSelectorF, loadControl)
    }

}
