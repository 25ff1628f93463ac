/*
 * Wraps a SimpleExoPlayer behind the VideoPlayer interface, passing most calls straight through
 * and tying audio focus to volume and play state. Volume acts as the sound switch: setPlaying sets
 * it to 1 or 0, and hasNext reads it back, so setPlayWhenReady only requests or abandons focus
 * while sound is on. Focus loss arrives through onAudioFocusChange and pauses via
 * setPlayWhenReady. getBufferedPosition keeps ad timing in the timeOffset field between calls, and
 * the track selector is only used to cap video bitrate.
 */
package app.video

import android.media.AudioManager
import android.view.TextureView
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ads.AdsLoader
import logging.Logger
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig

class ExoVideoPlayer(private val audioManager: AudioFocusController,
                     private val trackSelector: DefaultTrackSelector,
                     private val exoPlayer: SimpleExoPlayer
) : VideoPlayer, AudioFocusController.AudioFocusListener {
    init {
        if (Logger.logLevel > 0) Logger.log(null, "VideoLog Init VideoPlayer(${hashCode()})")
    }
    /**
     * Ad duration in milliseconds last seen by getBufferedPosition; it is only overwritten while
     * an ad group plays, so after an ad it keeps that ad's length and it is still subtracted.
     */
    private var timeOffset = 0L

    override fun isPlaying() = exoPlayer.isPlaying

    override fun release() {
        // Stops and detaches the texture view before releasing; the wrapped player is not usable
        // after this call.
        stop()
        exoPlayer.setVideoTextureView(null)
        exoPlayer.release()
    }

    override fun getCurrentPosition(): Long = exoPlayer.currentPosition

    override fun getDuration(): Long = exoPlayer.duration

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        exoPlayer.playWhenReady = playWhenReady
        // Playback still starts when focus is refused: setPlaying(false) abandons focus and sets
        // volume to 0, so it continues silent.
        if (playWhenReady && hasNext() && audioManager.requestAudioFocus(this).not()) {
            setPlaying(false)
        }
        // Pausing gives focus back only while volume is nonzero.
        if (playWhenReady.not() && hasNext()) audioManager.abandonAudioFocus(this)
    }

    /**
     * True only in ExoPlayer's ready state (3) while nothing is loading; volume is not checked.
     */
    override fun isMuted(): Boolean =
        exoPlayer.playbackState == 3 && exoPlayer.isLoading.not()

    override fun getPlaybackState(): Int = exoPlayer.playbackState

    override fun setVideoTextureView(textureView: TextureView?) {
        exoPlayer.setVideoTextureView(textureView)
    }

    override fun pause() {
        exoPlayer.pause()
    }

    override fun seekTo(timeMillis: Long) {
        exoPlayer.seekTo(timeMillis)
    }

    // Position relative to the current period, minus the duration of the current ad group's ad
    override fun getBufferedPosition(): Long =
        when {
            // Example: position 12000 ms, period offset 2000000 µs (2000 ms), timeOffset 5000
            // gives 12000 - 2000 - 5000 = 5000.
            !exoPlayer.currentTimeline.isEmpty -> {
                val windowPosInMs = exoPlayer.currentPosition
                val timeline = exoPlayer.currentTimeline
                // Ad durations are in microseconds, so dividing by 1000 keeps timeOffset in
                // milliseconds like the positions.
                if (exoPlayer.currentAdGroupIndex != -1) timeOffset = timeline.getPeriod(exoPlayer.currentPeriodIndex, Timeline.Period()).getAdDurationUs(exoPlayer.currentAdGroupIndex, exoPlayer.currentAdIndexInAdGroup) / 1000
                (if (!timeline.isEmpty) {
                    val period = Timeline.Period()
                    val timeOffsetUs = timeline.getPeriod(exoPlayer.currentPeriodIndex, period).positionInWindowUs
                    windowPosInMs - timeOffsetUs / 1000
                } else {
                    windowPosInMs
                } - timeOffset)
            }
            else -> exoPlayer.currentPosition
        }

    /**
     * Ready to play but held by playWhenReady.
     */
    override fun isPaused(): Boolean = exoPlayer.playbackState == 3 && exoPlayer.playWhenReady.not()

    override fun isLoading(): Boolean {
        return exoPlayer.isLoading
    }

    override fun addListener(listener: VideoPlayer.PlayerListener) {
        exoPlayer.addListener(listener)
    }

    override fun addAnalyticsListener(listener: VideoPlayer.AnalyticsListener) {
        exoPlayer.addAnalyticsListener(listener)
    }

    override fun removeAnalyticsListener(listener: VideoPlayer.AnalyticsListener) {
        exoPlayer.removeAnalyticsListener(listener)
    }

    override fun onAudioFocusChange(audioFocusChange: Int) {
        // Only permanent loss reacts; transient losses and ducking leave playback unchanged.
        if (audioFocusChange == AudioManager.AUDIOFOCUS_LOSS) setPlayWhenReady(false)
    }

    override fun setVideoListener(adsLoader: AdsLoader) {
        // Hands the ads loader the underlying ExoPlayer, not this wrapper.
        adsLoader.setPlayer(exoPlayer)
    }

    override fun setRepeatMode(maxVideoBitrate: Int) {
        // Rebuilds the selector parameters with only the max video bitrate changed; other settings
        // carry over.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(maxVideoBitrate).build())
    }

    override fun setMediaSource(mediaSource: MediaSource) {
        exoPlayer.setMediaSource(mediaSource)
        // Preparing right after setting the source starts loading at once; whether it plays
        // depends on playWhenReady.
        exoPlayer.prepare()
    }

    override fun getVideoUrl(): String {
        // Index plus one over the number of track groups, e.g. index 0 with 3 groups gives "1/3";
        // empty when the index is negative.
        return if (exoPlayer.currentWindowIndex >= 0) "${exoPlayer.currentWindowIndex + 1}/${exoPlayer.currentTrackGroups.length}"
        else ""
    }

    override fun stop() {
        exoPlayer.stop()
    }

    override fun getContentPosition(): Long = exoPlayer.contentPosition

    override fun removeListener(listener: VideoPlayer.PlayerListener) {
        exoPlayer.removeListener(listener)
    }

    override fun hasNext(): Boolean{
        // True for any volume other than 0, the value setPlaying uses for off.
        return exoPlayer.volume != 0f
    }

    override fun addAudioListener(listener: VideoPlayer.AudioListener) = exoPlayer.addAudioListener(listener)

    override fun removeAudioListener(listener: VideoPlayer.AudioListener)
            = exoPlayer.removeAudioListener(listener)

    override fun setPlaying(enabled: Boolean) {
        // Turning sound on needs focus; if refused, the volume is left unchanged. Turning it off
        // always abandons focus before muting.
        if (enabled && audioManager.requestAudioFocus(this).not()) return
        if (enabled.not()) audioManager.abandonAudioFocus(this)
        exoPlayer.volume = if (enabled) 1f else 0f
    }

    companion object {
        /** The ad space of a page's fullscreen ad: its position and sizes; null when the config names neither. */
        fun createAdSpace(dfpConfig: DfpConfig): AdSpaceMultiPlatform.AdSpace? {
            // Both the fullscreen position and sizes are required; a missing slot name becomes
            // empty and a missing slot number 0.
            val pos = dfpConfig.fullScreenPos ?: return null
            val sizes = dfpConfig.fullScreenSizes ?: return null
            return AdSpaceMultiPlatform.AdSpace(dfpConfig.slotName.orEmpty(), dfpConfig.slotNameNo ?: 0, pos, sizes, null)
        }
    }
}
