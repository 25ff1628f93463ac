/*
 * Connects one view's stream to a VideoController that may be playing some other stream, and
 * exposes that controller's state filtered to this view. controllerState masks updates that belong
 * to other streams, and positionState is derived from it on each emission. Lifecycle callbacks
 * pause playback and record a pending resume; resumeIfNeeded and tryAutoPlay later act on that
 * record. setStream and one of setInline, setSticky or setFullscreen must run before the play
 * paths, because stream and screenType are lateinit.
 */
package se.brinevo.video

import android.view.TextureView
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import logging.Logger
import app.tracking.VideoStateListener
import app.util.ConnectivityMonitor
import app.video.Stream
import app.video.VideoQuality
import se.brinevo.shared.base.BaseViewModel
import se.brinevo.video.VideoController.ContentType
import se.brinevo.video.VideoController.ControllerState
import se.brinevo.video.VideoController.ScreenType

class VideoPlayerViewModel(private val videoController: VideoController, private val deviceInfo: ConnectivityMonitor) : BaseViewModel() {

	@Suppress("JoinDeclarationAndAssignment")
	val controllerState: LiveData<ControllerState>

	@Suppress("JoinDeclarationAndAssignment")
	val positionState: LiveData<PositionState?>

	private lateinit var stream: Stream

	/**
	 * Set by a non-user pause and cleared by play or a user pause; while true, tryAutoPlay plays
	 * even when autoplay is off.
	 */
	private var resumePending = false
	/**
	 * The mode this view wants; compared with the controller's mode so lifecycle actions only fire
	 * when both agree.
	 */
	private lateinit var screenType: ScreenType
	/**
	 * Copied from the stream in setStream; a live stream gets a null positionState and is skipped
	 * by resumeAuto.
	 */
	private var live = false
	/**
	 * Invoked at each play call, so the container is fetched fresh; a null provider passes a null
	 * container.
	 */
	private var containerProvider: (() -> ViewGroup)? = null

	/**
	 * Equality and hashCode cover all three fields, with the hash built as 31 * previous + next
	 * field.
	 */
	class PositionState(val elapsedTime: Long,
	                         val totalTime: Long,
	                         val isPlaying: Boolean) {


		override fun equals(other: Any?): Boolean {
			if(this === other) return true
			if(other !is PositionState) return false

			if(this.elapsedTime != other.elapsedTime) return false
			if(this.totalTime != other.totalTime) return false

			return this.isPlaying == other.isPlaying
		}

		override fun hashCode(): Int {
			var result = this.elapsedTime.hashCode()
			result = 31 * result + this.totalTime.hashCode()
			result = 31 * result + (if(this.isPlaying) 1 else 0)
			return result
		}

		override fun toString(): String =
			"PositionState(" +
				"elapsedTime=" + this.elapsedTime + ", " +
				"totalTime=" + this.totalTime + ", " +
				"playing=" + this.isPlaying +
			")"
	}

	init {

		Logger.d("VideoLog init VideoPlayerViewModel=" + this.hashCode())
		// When the controller is playing some other stream, this view gets a default state with
		// only the aspect ratio kept. That way it never shows another view's play or pause state.
		// ControllerState is a data class, so distinctUntilChanged collapses these identical
		// foreign updates into a single emission.
		this.controllerState = this.videoController.observeState().map {

			var state = it

			// Before setStream runs, every controller state passes through unmasked.
			if(::stream.isInitialized) {
				if(this.videoController.stream != this.stream) {

					state = ControllerState( aspectRatio = state.aspectRatio )
				}
			}
			state
		}.distinctUntilChanged()

		// Times are read from the controller at each emission, not from the state itself, so
		// positions only refresh when controllerState emits. An unset elapsed time and duration
		// both become 0, giving 0/0.
		this.positionState = this.controllerState.map {

			// -9223372036854775807 marks an unset time
			if(this.isLive()) null
			else PositionState(
					when{
						this.videoController.elapsedTime == -9223372036854775807L -> 0L
						else -> this.videoController.elapsedTime
					},
					when{
						this.videoController.duration == -9223372036854775807L -> 0L
						else -> this.videoController.duration
					},
					this.videoController.isPlaying
			)
		}
	}

	/**
	 * False until setStream runs, so isPlaying is false as well.
	 */
	private val isCurrentStream: Boolean get() {

		if(!::stream.isInitialized) return false

		return this.videoController.stream == this.stream
	}

	val isPlaying: Boolean
		get() =
			this.isCurrentStream && this.videoController.isPlaying

	private fun resumeIfNeeded() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").onStartOrResume()")

		if(this.isCurrentStream) {

			// Plays again only if the controller has detached while still in this view's mode, for
			// example an INLINE view returning after onPause cleared the controller.
			if(!this.videoController.isAttached && this.screenType == this.videoController.screenType) {

				this.videoController.play(
						this.stream!!,
						this.containerProvider?.invoke(),
						this.screenType!!
				)
			}
		}
	}

	fun setContainerProvider(containerProvider: (() -> ViewGroup)?) {

		this.containerProvider = containerProvider
	}

	fun setInline() {

		// Once STICKY, the view stays sticky here; only exitSticky moves it back to INLINE.
		if(::screenType.isInitialized && this.screenType == ScreenType.STICKY) return

		this.screenType = ScreenType.INLINE

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").setInline())")
	}

	internal fun exitFullscreen() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").exitFullscreenVideo())")

		this.videoController.exitFullscreen()
	}

	internal fun setSticky(videoSurface: TextureView) {

		this.screenType = ScreenType.STICKY

		this.videoController.setStickySurface(videoSurface)

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").setSticky())")
	}

	fun setStream(stream: Stream) {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").setStream=" + stream)

		this.live = stream.info.isLiveVideo

		this.stream = stream
	}

	internal fun exitSticky() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").exitSticky())")

		this.screenType = ScreenType.INLINE

		this.videoController.exitSticky()
	}

	internal fun startSeeking() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").startSeeking()")

		this.videoController.startSeeking()
	}

	internal fun onAppSettingsClicked() {

		this.videoController.trackUserEvent(VideoStateListener.VideoEvent.VIDEO_APP_SETTINGS_CLICKED)
	}

	internal val isResumePending: Boolean
		get() =
			this.resumePending

	internal fun onSettingsClicked() {

		this.videoController.trackUserEvent(VideoStateListener.VideoEvent.VIDEO_SETTINGS_CLICKED)
	}

	val contentType: ContentType?
		get() =
			when {
				// Other streams report VideoContent; the current stream can give null if the
				// controller has no value yet.
				this.isCurrentStream -> this.videoController.observeState().value?.contentType
				else -> ContentType.VideoContent
			}

	internal fun tryAutoPlay(videoSurface: TextureView) {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").tryAutoPlay())")

		// Autoplay needs the stream's flag, a controller not already on this stream, not ended and
		// not sticky; a pending resume bypasses all of these.
		val autoPlay =
				this.stream.info.isAutoPlay &&
						!this.videoController.isCurrentStream(this.stream) &&
						!this.videoController.isEnded &&
						this.videoController.screenType != ScreenType.STICKY

		if(autoPlay || this.isResumePending) {

			this.resumePending = false
			this.play(videoSurface)
		}
	}

	fun controllerStateValue() =
			this.controllerState

	fun getVideoQuality() =
			this.videoController.videoQuality

	fun positionStateValue() =
			this.positionState

	fun isStreamEnded(): Boolean =
			this.videoController.isEnded

	fun isLive(): Boolean =
			this.live

	fun isSticky(): Boolean =
			::screenType.isInitialized && this.screenType == ScreenType.STICKY

	fun onPlayPauseReplayClicked(videoSurface: TextureView) {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").onPlayPauseReplayClicked(videoSurface=" + videoSurface + ")")

		if(!::stream.isInitialized) return

		// Set to the opposite of the current state, which is the state after the click: playing
		// turns it off.
		videoSurface.keepScreenOn = !this.isPlaying

		val stream = this.stream

		// On a different stream the sticky player is closed first, then this stream starts.
		if(this.videoController.stream != stream) {

			if(this.videoController.screenType == ScreenType.STICKY) {

				this.exitSticky()
			}

			this.play(videoSurface)
		}
		else when {

			// Order matters: playing is checked before paused, ready and ended, and a click while
			// playing counts as a user pause.
			this.videoController.isPlaying -> this.pause(true)

			this.videoController.isPaused -> {

				this.play(videoSurface)

				// A live stream is unmuted when resumed from pause.
				if(this.isLive()) videoController.unmute()
			}

			this.videoController.isReady -> this.play(videoSurface)

			this.videoController.isEnded -> this.videoController.replay()
		}
	}

	fun changeQuality(videoQuality: String) {

		// The chosen quality is paired with the current Wi-Fi state.
		this.videoController.changeQuality(VideoQuality(videoQuality, deviceInfo.isOnWifi))
	}

	internal fun restart(videoSurface: TextureView) {

		// The controller is cleared first, then play attaches this surface and prepares.
		this.videoController.clear()
		this.play(videoSurface)
	}

	internal fun onLargeStickyClicked() {

		this.videoController.trackUserEvent(VideoStateListener.VideoEvent.LARGE_STICKY)
	}

	fun dismiss() {

		this.videoController.dismiss()
	}

	override fun onPause() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").onPause()")

		super.onPause()

		// Pauses only when this view's mode matches the controller's, so an inline view does not
		// pause the same stream running in another mode.
		if(this.isPlaying && this.screenType == this.videoController.screenType) {

			this.pause(false)
			this.resumePending = true
		}

		// Clears whenever the controller is attached, whether or not it holds this view's stream.
		if(this.videoController.isAttached) this.videoController.clear()
	}

	override fun onResume() {
		super.onResume()
		this.resumeIfNeeded()
	}

	override fun onStart() {
		super.onStart()
		this.resumeIfNeeded()
	}

	override fun onStop() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").onStop()")
		super.onStop()

		if(this.videoController.isAttached) this.videoController.clear()
	}

	fun pause(userClicked: Boolean) {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").pause(userClicked=" + userClicked + ")")

		this.videoController.setPlaybackPaused(userClicked)
		// A user pause drops any pending resume; an automatic pause records one.
		this.resumePending = !userClicked
	}

	internal fun pauseInlineIfPlaying() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").pauseInlineIfPlaying()")

		// Pauses only when both this view and the controller are inline.
		if(this.isPlaying && this.screenType == ScreenType.INLINE && this.videoController.screenType == ScreenType.INLINE) {

			this.pause(false)
		}
	}

	fun play(videoSurface: TextureView) {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").play()")

		// The controller restarts only for a different stream or when detached; otherwise the
		// surface is reattached and prepared.
		if(this.videoController.stream != this.stream || !this.videoController.isAttached) {

			this.videoController.play(
					this.stream!!,
					this.containerProvider?.invoke(),
					this.screenType!!
			)
		}

		this.videoController.attachSurface(videoSurface)

		this.videoController.prepare()

		this.resumePending = false
	}

	internal fun resumeAuto() {

		// Live streams are never resumed automatically here.
		if(this.live) return

		this.videoController.resume()
	}

	internal fun saveStream() {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").saveStream()")

		this.videoController.saveStream()
	}

	fun seekTo(position:Long) {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").seekTo(" + position + ")")

		this.videoController.seekTo(position)
	}

	fun setFullscreen(videoSurface: TextureView) {

		Logger.d("VideoLog VideoPlayerViewModel(" + this.hashCode() + ").setFullscreen(" + videoSurface.hashCode() + "))")

		// The mode is set before play so the controller receives FULLSCREEN, and the fullscreen
		// surface is applied after play.
		this.screenType = ScreenType.FULLSCREEN

		this.play(videoSurface)

		this.videoController.setFullscreenSurface(videoSurface)
	}
}
