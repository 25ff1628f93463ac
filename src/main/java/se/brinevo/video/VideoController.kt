/*
 * Describes a video player's contract: read-only properties report the current stream, screen mode
 * and playback flags, observeState publishes a ControllerState, and the commands cover playing on
 * a surface, pausing, seeking, quality changes, event tracking and moving between inline, sticky
 * and fullscreen modes. Callers compare its stream and screenType with their own to tell whether
 * its state concerns them.
 */
package se.brinevo.video

import android.view.TextureView
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.tracking.VideoStateListener
import app.video.Stream
import app.video.VideoQuality
import com.google.ads.interactivemedia.v3.api.Ad
import se.brinevo.api.gyarados.model.common.AspectRatio

interface VideoController {

	val stream: Stream?
	val screenType: ScreenType
	val isAttached: Boolean
	val isPlaying: Boolean
	val isPaused: Boolean
	val isLoading: Boolean
	val isReady: Boolean
	val isEnded: Boolean
	val videoQuality: String
	val elapsedTime: Long
	val duration: Long
	fun isCurrentStream(stream: Stream?): Boolean

	/**
	 * Returns the mutable holder itself; VideoPlayerViewModel maps it into its own LiveData and
	 * also reads its current value directly for the content type.
	 */
	fun observeState(): MutableLiveData<ControllerState>
	/**
	 * By default playerState is 1, sound is off, playback is neither paused nor playing, the mode
	 * is INLINE and the ratio is SIXTEEN_BY_NINE. Being a data class gives structural equality,
	 * which distinctUntilChanged in the ViewModel relies on.
	 */
	data class ControllerState(val playerState: Int = 1,
	                                val soundOn: Boolean = false,
	                                val isPaused: Boolean = false,
	                                val isPlaying: Boolean = false,
	                                val contentType: ContentType = ContentType.VideoContent,
	                                val screenType: ScreenType = ScreenType.INLINE,
	                                val aspectRatio: AspectRatio = AspectRatio.SIXTEEN_BY_NINE)

	fun setFullscreenSurface(videoSurface: TextureView?)
	fun play(stream: Stream, container: ViewGroup?, screenType: ScreenType)
	fun setStickySurface(videoSurface: TextureView?)
	fun setPlaybackPaused(userClicked: Boolean)
	fun exitSticky()
	fun isReadyToPlay(): Boolean
	fun seekTo(position: Long)
	fun replay()
	fun trackUserEvent(eventType: VideoStateListener.VideoEvent, ad: Ad? = null)
	fun dismiss()
	fun clear()
	fun exitFullscreen()
	fun attachSurface(videoSurface: TextureView?)
	fun prepare()
	fun startSeeking()
	fun changeQuality(videoQuality: VideoQuality?)
	fun unmute()
	fun resume()
	fun saveStream()

	/**
	 * The ViewModel keeps its own ScreenType and only pauses or resumes when it matches this one.
	 */
	enum class ScreenType {
		INLINE,
		FULLSCREEN,
		STICKY
	}

	sealed class ContentType {

		object LiveContent : ContentType()
		object VideoContent : ContentType()
		object UnknownContent : ContentType()
		/**
		 * The ad may be null.
		 */
		data class AdContent(val ad: com.google.ads.interactivemedia.v3.api.Ad?) : ContentType()
	}
}
