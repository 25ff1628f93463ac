/*
 * Runs one video playback session at a time. play() builds a player and a media source for a
 * stream, wraps the source in an ad media source when ads apply, and registers this object as the
 * player's playback, analytics and audio listener. Player callbacks and IMA ad events then update
 * a LiveData ControllerState that observers read, and send events to the video tracker, while a
 * watchdog sends periodic tracking ticks during playback. clear() saves the position and sound
 * flag to VideoStore and releases the player and ads loader, so a later play() of the same URI
 * resumes from that session. Tracking does nothing while no stream or player is set.
 */
package se.brinevo.video

import android.net.Uri
import android.view.TextureView
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.ads.buildAdUrl
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.AD_PROGRESS
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CLICKED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.COMPLETED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CONTENT_RESUME_REQUESTED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.RESUMED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.STARTED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.TAPPED
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import logging.Logger
import app.ads2.AdRequestBuilder
import app.ads2.PlayerProvider
import app.ads2.StreamMediaSourceFactory
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.video.VideoController.ContentType
import se.brinevo.video.VideoController.ControllerState
import se.brinevo.video.VideoController.ScreenType
import app.video.Stream
import app.video.VideoPlayer
import app.video.VideoQuality
import app.video.VideoStateChange
import app.video.VideoStateChange.Event
import app.tracking.VideoStateListener
import app.tracking.VideoStateListener.VideoEvent
import app.tracking.VideoStateListener.VideoEvent.CLOSE_STICKY
import app.tracking.VideoStateListener.VideoEvent.MAXIMIZE
import app.tracking.VideoStateListener.VideoEvent.MINIMIZE
import app.tracking.VideoStateListener.VideoEvent.MUTE
import app.tracking.VideoStateListener.VideoEvent.PASSIVE_PAUSE
import app.tracking.VideoStateListener.VideoEvent.PASSIVE_RESUME
import app.tracking.VideoStateListener.VideoEvent.PAUSE
import app.tracking.VideoStateListener.VideoEvent.REPLAY
import app.tracking.VideoStateListener.VideoEvent.RESUME
import app.tracking.VideoStateListener.VideoEvent.REWIND
import app.tracking.VideoStateListener.VideoEvent.SEEK_END
import app.tracking.VideoStateListener.VideoEvent.SEEK_START
import app.tracking.VideoStateListener.VideoEvent.UNMUTE
import app.tracking.VideoStateListener.VideoEvent.VIDEO_QUALITY_CHANGED
import video.VideoStore
import watchdog.PlaybackWatchdog
import watchdog.WatchdogTimer
import kotlin.math.max

/**
 * Implements the player, analytics, audio and IMA ad-event listener interfaces and registers
 * itself for them. hasAdsConsent is invoked on every play() call, so a change in consent applies
 * from the next stream onwards.
 */
internal class VideoControllerImpl(
    private val videoFactory: PlayerProvider,
    private val mediaSourceFactory: StreamMediaSourceFactory,
    private val imaAdsLoaderFactory: AdRequestBuilder,
    private val videoTracker: VideoStateListener,
    private val hasAdsConsent: () -> Boolean
) : VideoController, VideoPlayer.PlayerListener, VideoPlayer.AnalyticsListener, AdEvent.AdEventListener,
    VideoPlayer.AudioListener {
    /**
     * The single source of UI state: each update copies the current value, and clear() resets it
     * to a fresh default ControllerState.
     */
    private val state = MutableLiveData(ControllerState())
    private val videoStore = VideoStore
    /**
     * Non-null only between play() and clear(); most calls go through ?. and do nothing when there
     * is no player.
     */
    private var videoPlayer: VideoPlayer? = null
    /**
     * Created up front and created again in clear() right after release(), so the next play()
     * never gets a released loader.
     */
    private var adsLoader = imaAdsLoaderFactory.createAdsLoader(this)
    /**
     * Set from the ad container passed to play() and invoked when IMA reports a TAPPED ad event.
     */
    private var performClick: (() -> Boolean)? = null
    /**
     * Makes prepare() send Event.Play only once per session; replay() tracks Play directly and
     * does not check it.
     */
    private var playTracked = false
    /**
     * Set once IMA asks to pause content for an ad. While it is true, onIsPlayingChanged skips
     * PlaybackStarted, and CONTENT_RESUME_REQUESTED reports it instead.
     */
    private var adRequested = false

    // Periodic tracking while the video is playing
    private val watchdog = PlaybackWatchdog(
        listOf(
            WatchdogTimer({ track(Event.Heartbeat, (currentContentType as? ContentType.AdContent)?.ad) }, 15_000L),
            WatchdogTimer({ track(Event.Progress, (currentContentType as? ContentType.AdContent)?.ad) }, 800L),
            WatchdogTimer({ track(Event.TimeUpdate, (currentContentType as? ContentType.AdContent)?.ad) }, 1_000L)
        )
    )
    /**
     * Reassigned as a copy by play(), changeQuality() and saveStream(), while the pause and ad
     * flags are written straight into its session object.
     */
    override var stream: Stream? = null
        private set
    /**
     * Falls back to UnknownContent when there is no state value. The watchdog timers, dismiss()
     * and clear() use it to attach the current ad, if any.
     */
    private val currentContentType get() = observeState().value?.contentType ?: ContentType.UnknownContent

    /**
     * Logs every ControllerState emission through an observer that has no lifecycle owner.
     */
    init {
        Logger.log(msg = "$MSG init VideoController")
        // state logging
        observeState().observeForever {
            Logger.log(msg = "$MSG controllerState.value = ${observeState().value}")
        }
    }

    /**
     * Any volume change re-derives soundOn from the player; the volume argument itself is not
     * used.
     */
    override fun onVolumeChanged(volume: Float) {
        setSoundState()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super<VideoPlayer.PlayerListener>.onPlaybackStateChanged(playbackState)
        Logger.log(msg = "$MSG controller.onPlaybackStateChanged(${stateName(playbackState)})")
        // Reports buffering and the end of playback, then stores the raw player state so that
        // isReadyToPlay() can compare it with STATE_READY.
        when (playbackState) {
            Player.STATE_BUFFERING -> track(Event.Buffering)
            Player.STATE_ENDED     -> track(Event.Completed)
        }
        observeState().value?.let {
            observeState().value = it.copy(playerState = playbackState)
        }
    }

    /**
     * A null quality is ignored. Otherwise the stream info takes the new quality, its bitrate is
     * passed to the player's setRepeatMode, and the change is tracked.
     */
    override fun changeQuality(videoQuality: VideoQuality?) {
        if (videoQuality == null) return
        val quality = videoQuality.bitrate
        stream = stream?.let {
            val newInfo = it.info.copy(videoQuality = videoQuality)
            it.copy(info = newInfo)
        }
        videoPlayer?.setRepeatMode(quality)
        trackUserEvent(VIDEO_QUALITY_CHANGED)
    }

    /**
     * Pauses as a user action before clear(). The session VideoStore saves keeps isManuallyPaused
     * true, which isCurrentStream() later reports, and CLOSE_STICKY is tracked before the Closed
     * event.
     */
    override fun exitSticky() {
        Logger.log(msg = "$MSG controller.exitSticky()")
        setPlaybackPaused(true)
        trackUserEvent(CLOSE_STICKY)
        clear()
    }

    /**
     * Same sequence as exitSticky(), but tracked as MINIMIZE.
     */
    override fun exitFullscreen() {
        Logger.log(msg = "$MSG controller.exitFullscreenVideo()")
        setPlaybackPaused(true)
        trackUserEvent(MINIMIZE)
        clear()
    }

    /**
     * Only tracks SEEK_START; the position change and SEEK_END come from seekTo().
     */
    override fun startSeeking() {
        Logger.log(msg = "$MSG controller.startSeeking()")
        trackUserEvent(SEEK_START)
    }

    /**
     * Ads are requested only when the stream enables them, its session has not shown ads yet and
     * consent is given. The ad media source also needs an ad container and a GAM config; otherwise
     * the plain content source plays. Example: a stored session with hasShownAds true plays
     * without ads.
     */
    override fun play(stream: Stream, startup: ViewGroup?, videoScreenType: ScreenType) {
        Logger.log(msg = "$MSG controller.initStream()")
        Logger.log(msg = "$MSG initStream stream=$stream")
        Logger.log(msg = "$MSG initStream adView=${startup.hashCode()}")
        Logger.log(msg = "$MSG initStream screenType=$videoScreenType")
        // clear() saves the previous session before the store lookup below, so replaying the same
        // URI picks up the position just saved.
        if (isAttached) clear()
        val oldStream = videoStore.getStream(stream.uri)
        // a stored stream keeps its session state
        val currentStream = if (oldStream != null) mergeStream(oldStream, stream) else stream
        val newPlayer = videoFactory.createPlayer()
        videoPlayer = newPlayer
        val requestAds = currentStream.isAdsEnabled && currentStream.session.hasShownAds.not() && hasAdsConsent.invoke()
        // The ads loader becomes the player's video listener only when ads are requested.
        if (requestAds) newPlayer.setVideoListener(adsLoader)
        if (startup != null) performClick = PerformClickFunction(startup)
        val mediaSource: MediaSource = mediaSourceFactory.createMediaSource(currentStream)
        val gamConfig = currentStream.info.gamConfig
        val videoSource: MediaSource? = if (requestAds && startup != null && gamConfig != null) {
            val adTag = imaAdsLoaderFactory.buildQueryString(currentStream)
            val provider = imaAdsLoaderFactory.createViewProvider(startup)
            val uri: Uri = gamConfig.buildAdUrl(adTag)
            mediaSourceFactory.createAdMediaSource(mediaSource, uri, adsLoader, provider)
                .also { Logger.log(msg = "$MSG controller.initStream() has enabled Ads") }
        } else {
            null
        }
        newPlayer.apply {
            addAnalyticsListener(this@VideoControllerImpl)
            addListener(this@VideoControllerImpl)
            addAudioListener(this@VideoControllerImpl)
            setMediaSource(videoSource ?: mediaSource)
            setPlaying(currentStream.session.isSoundOn)
            setRepeatMode(currentStream.info.videoQuality.bitrate)
            // Live streams are not sought. Other streams start at the session tick that
            // saveStream() last stored.
            if (stream.info.isLiveVideo.not()) {
                seekTo(currentStream.session.tick)
            }
        }
        // The flags are reset after the player is set up, so the new session tracks Play and
        // PlaybackStarted again.
        this.stream = currentStream
        isAttached = true
        playTracked = false
        adRequested = false
        // contentType starts as LiveContent for every stream, ads included; ad events later switch
        // it to AdContent.
        observeState().value = observeState().value?.copy(
            soundOn = currentStream.session.isSoundOn,
            screenType = videoScreenType,
            aspectRatio = currentStream.info.aspectRatio,
            contentType = ContentType.LiveContent
        )
    }

    /**
     * Chooses MUTE when the player's hasNext() is true and UNMUTE otherwise, then passes the
     * negation of hasNext() to setPlaying. The event carries the current ad, if any.
     */
    override fun dismiss() {
        val event = if (videoPlayer?.hasNext() == true) MUTE else UNMUTE
        val ad = (currentContentType as? ContentType.AdContent)?.ad
        videoPlayer?.setPlaying(videoPlayer?.hasNext()?.not() ?: false)
        trackUserEvent(event, ad)
    }

    /**
     * Tracks Play on the first call per session; later calls, such as after pauses, only set
     * playWhenReady.
     */
    override fun prepare() {
        Logger.log(msg = "$MSG controller.play()")
        videoPlayer?.setPlayWhenReady(true)
        if (playTracked.not()) {
            playTracked = true
            track(Event.Play)
        }
    }

    override fun unmute() {
        videoPlayer?.pause()
    }

    /**
     * Marks tracking as replaying and clears isReady, so that onIsPlayingChanged can report
     * PlaybackStarted again after the seek to 0. Replayed and Play are tracked at once.
     */
    override fun replay() {
        Logger.log(msg = "$MSG controller.replay()")
        stream?.let { it.info.tracking?.run { isReplaying = true } }
        isReady = false
        videoPlayer?.seekTo(0)
        videoPlayer?.setPlayWhenReady(true)
        trackUserEvent(REPLAY)
        track(Event.Replayed)
        track(Event.Play)
    }

    /**
     * Order matters here. saveStream() and the Closed event need the live player for position and
     * state, so they run before stop(), release() and the nulling of videoPlayer, after which
     * track() returns early.
     */
    override fun clear() {
        Logger.log(msg = "$MSG controller.clear() called")
        saveStream()
        track(Event.Closed, ad = (currentContentType as? ContentType.AdContent)?.ad)
        isAttached = false
        isReady = false
        playTracked = false
        adRequested = false
        videoPlayer?.stop()
        videoPlayer?.release()
        videoPlayer?.removeAnalyticsListener(this)
        videoPlayer?.removeListener(this)
        videoPlayer?.removeAudioListener(this)
        videoPlayer = null
        // The old loader is released and a new one made for the next play().
        adsLoader.release()
        adsLoader = imaAdsLoaderFactory.createAdsLoader(this)
        performClick = null
        // Observers get a fresh default state rather than a copy.
        observeState().value = ControllerState()
    }

    /**
     * Tracks SEEK_END after the seek request, pairing with startSeeking().
     */
    override fun seekTo(position: Long) {
        Logger.log(msg = "$MSG controller.seekTo($position)")
        videoPlayer?.seekTo(position)
        trackUserEvent(SEEK_END)
    }

    override fun resume() {
        Logger.log(msg = "$MSG controller.rewind()")
        // Steps 15 seconds back from elapsedTime, clamped at 0. Example: 40,000 gives 25,000, and
        // 9,000 gives max(-6,000, 0) = 0.
        val pos = max((elapsedTime.minus(15_000L)), 0L)
        videoPlayer?.seekTo(pos)
        trackUserEvent(REWIND)
    }

    /**
     * Does nothing without a player; a null surface is passed to the player as is.
     */
    override fun attachSurface(videoSurface: TextureView?) {
        Logger.log(msg = "$MSG controller.setVideoSurface(${videoSurface.hashCode()})")
        videoPlayer?.setVideoTextureView(videoSurface)
    }

    /**
     * soundOn mirrors the player's hasNext() result, or false without a player.
     */
    private fun setSoundState() {
        Logger.log(msg = "$MSG controller.setSoundState(soundOn=${videoPlayer?.hasNext() ?: false})")
        observeState().value = observeState().value?.copy(soundOn = videoPlayer?.hasNext() ?: false)
    }

    /**
     * The screen type changes before the surface, so state observers already see STICKY.
     */
    override fun setStickySurface(videoSurface: TextureView?) {
        Logger.log(msg = "$MSG controller.setSticky(${videoSurface.hashCode()})")
        setScreenType(ScreenType.STICKY)
        attachSurface(videoSurface)
    }

    fun setScreenType(videoScreenType: ScreenType) {
        Logger.log(msg = "$MSG controller.setScreenType()")
        observeState().value = observeState().value?.copy(screenType = videoScreenType)
    }

    /**
     * screenType is updated first, so the MAXIMIZE event is built with FULLSCREEN.
     */
    override fun setFullscreenSurface(videoSurface: TextureView?) {
        Logger.log(msg = "$MSG controller.setFullscreenVideo(${videoSurface.hashCode()})")
        setScreenType(ScreenType.FULLSCREEN)
        attachSurface(videoSurface)
        trackUserEvent(MAXIMIZE)
    }

    /**
     * userClicked is stored in the session so that onIsPlayingChanged can tell PAUSE from
     * PASSIVE_PAUSE and RESUME from PASSIVE_RESUME.
     */
    override fun setPlaybackPaused(userClicked: Boolean) {
        Logger.log(msg = "$MSG controller.pause(userClicked=$userClicked)")
        stream?.session?.isManuallyPaused = userClicked
        videoPlayer?.setPlayWhenReady(false)
    }

    /**
     * Each value prefers the live player, then the current session, then a default. The tick comes
     * from bufferedPosition, else the session tick, else 0. The sound flag comes from hasNext(),
     * else the session flag, else false. The updated copy replaces stream and is added to
     * VideoStore, where play() looks streams up by URI.
     */
    override fun saveStream() {
        val oldTick = videoPlayer?.bufferedPosition ?: stream?.session?.tick ?: 0L
        val oldSound = videoPlayer?.hasNext() ?: stream?.session?.isSoundOn ?: false
        Logger.log(msg = "$MSG controller.saveStream() tick=$oldTick soundOn=$oldSound")
        val s = stream?.let {
            val session = it.session.copy(tick = oldTick, isSoundOn = oldSound)
            it.copy(session = session)
        }
        stream = s
        stream?.let { videoStore.addStream(it) }
    }

    private fun setContentTypeState(contentType: ContentType) {
        Logger.log(msg = "$MSG controller.setContentTypeState($contentType)")
        observeState().value = observeState().value?.copy(contentType = contentType)
    }

    // Keeps the stored stream, taking these info values from the latest one
    private fun mergeStream(stored: Stream, latest: Stream): Stream {
        return stored.copy(
            info = stored.info.copy(isAutoPlay = latest.info.isAutoPlay, isFullscreenVideo = latest.info.isFullscreenVideo)
        )
    }

    /**
     * Reads the last state recorded by onPlaybackStateChanged, not the player directly.
     */
    override fun isReadyToPlay() = observeState().value?.playerState == Player.STATE_READY

    /**
     * Guards the single PlaybackStarted per session. onIsPlayingChanged or
     * CONTENT_RESUME_REQUESTED sets it; replay() and clear() reset it.
     */
    override var isReady: Boolean = false

    /** Buffering: the player's own isLoading stays true while it reads ahead during playback. */
    override val isLoading get() = videoPlayer?.playbackState == Player.STATE_BUFFERING

    override val isPaused get() = videoPlayer?.isPaused ?: false

    override val isPlaying: Boolean get() = videoPlayer?.isPlaying ?: false

    /**
     * True from play() until clear(); play() checks it to decide whether to tear down first.
     */
    override var isAttached: Boolean = false

    override val isEnded get() = videoPlayer?.playbackState == Player.STATE_ENDED

    /**
     * Uses the player's bufferedPosition; resume() and saveStream() rely on this value.
     */
    override val elapsedTime: Long get() = videoPlayer?.bufferedPosition ?: C.TIME_UNSET

    /**
     * Empty when there is no stream or no quality.
     */
    override val videoQuality: String get() = stream?.takeIf { it.info?.videoQuality != null
    }?.info?.videoQuality?.quality ?: ""

    override val screenType get() = observeState().value?.screenType ?: ScreenType.INLINE

    override val duration: Long get() = videoPlayer?.duration ?: C.TIME_UNSET

    /**
     * Returns the same mutable instance every time, so callers can both observe and write it.
     */
    override fun observeState(): MutableLiveData<ControllerState> = state

    /**
     * Starts the watchdog when playback begins and stops it otherwise. PlaybackStarted fires on
     * the first playing callback that is not buffering, not already reported and not preceded by
     * an ad request. Stopping while paused is tracked as Paused plus PAUSE or PASSIVE_PAUSE,
     * depending on the session's manual-pause flag.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super<VideoPlayer.PlayerListener>.onIsPlayingChanged(isPlaying)
        Logger.log(msg = "$MSG controller.onIsPlayingChanged($isPlaying)")
        if (isPlaying) {
            watchdog.start()
            if (isLoading.not() && isReady.not() && adRequested.not()) {
                isReady = true
                track(Event.PlaybackStarted)
            }
        } else if (isPaused) {
            track(Event.Paused)
            trackUserEvent(if (stream?.session?.isManuallyPaused == true) PAUSE else PASSIVE_PAUSE)
        }
        if (isPlaying.not()) watchdog.stop()
        // current is read before the update below, so its isPaused reflects the previous callback.
        // Example: it is true after a user pause, and playback starts, so Resumed and RESUME are
        // tracked and the manual flag is cleared.
        val current = observeState().value
        if (current != null) {
            if (current.isPaused && isPlaying) {
                track(Event.Resumed)
                if (stream?.session?.isManuallyPaused == true) {
                    trackUserEvent(RESUME)
                    stream?.session?.isManuallyPaused = false
                } else trackUserEvent(PASSIVE_RESUME)
            }
            observeState().value = current.copy(isPaused = this.isPaused, isPlaying = isPlaying)
        }
    }

    /**
     * The state change is always built with Event.Progress, and the user action goes separately as
     * the VideoEvent. Returns silently without a stream or player.
     */
    override fun trackUserEvent(event: VideoEvent, ad: Ad?) {
        val s = stream ?: return
        val p = videoPlayer ?: return
        VideoStateChange.create(
            event = Event.Progress,
            stream = s,
            player = p,
            screenType = screenType,
            ad = ad
        ).let { videoTracker.onVideoEvent(event, it) }
        Logger.log(msg = "$MSG controller.trackUserEvent($event) :::: ad=$ad")
    }

    /**
     * Every event type except AD_PROGRESS is logged.
     */
    override fun onAdEvent(event: AdEvent) {
        event
            .takeUnless { it.type == AD_PROGRESS }
            ?.let { Logger.log(msg = "$MSG controller.onAdEvent() eventType=${event.type} $event") }
        // ads with this id are ignored
        if (event.ad?.adId.equals("black")) return
        when (event.type) {
            // Returns to LiveContent unless the type is UnknownContent, as onPlayerError sets it.
            // It also marks ads as shown and reports PlaybackStarted if content start was not
            // reported yet.
            CONTENT_RESUME_REQUESTED -> {
                if (currentContentType !is ContentType.UnknownContent) {
                    setContentTypeState(ContentType.LiveContent)
                }
                stream?.session?.hasShownAds = true
                if (isReady.not()) {
                    isReady = true
                    track(Event.PlaybackStarted)
                }
            }

            CONTENT_PAUSE_REQUESTED -> {
                // adRequested keeps onIsPlayingChanged from reporting PlaybackStarted while the ad
                // plays.
                adRequested = true
                ContentType.AdContent(event.ad).let { setContentTypeState(it) }
            }

            // A click on the ad is tracked as Paused, with the ad attached.
            CLICKED -> track(Event.Paused, event.ad)
            RESUMED -> track(Event.AdResumed, event.ad)

            STARTED -> {
                // hasShownAds is set to false until content resumes, so a session saved during an
                // ad still requests ads on its next play().
                stream?.session?.hasShownAds = false
                track(Event.AdStarted, event.ad)
                ContentType.AdContent(event.ad).let { setContentTypeState(it) }
            }

            COMPLETED -> track(Event.AdCompleted, event.ad)
            // A tap on the ad becomes a click on the ad container view passed to play().
            TAPPED -> performClick?.invoke()

            else -> {}
        }
    }

    /**
     * UnknownContent makes a later CONTENT_RESUME_REQUESTED leave the content type unchanged; the
     * failure is then tracked.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        Logger.log(msg = "$MSG controller.onPlayerError error=$error")
        setContentTypeState(ContentType.UnknownContent)
        track(Event.Failure(error))
    }

    /**
     * Only width and height feed the aspect ratio; the rotation and pixel ratio are not used.
     */
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        observeState().value = observeState().value?.copy(
            aspectRatio =
            AspectRatio.calculateForVideoBy(width, height)
        )
    }

    /**
     * Prefers the stored copy over the given stream and returns its manual-pause flag; a null
     * stream gives false.
     */
    override fun isCurrentStream(stream: Stream?): Boolean {
        val strm = stream?.let { videoStore.getStream(it.uri) ?: it } ?: return false
        val conditionA = strm.session.isManuallyPaused
        return conditionA
    }

    /**
     * Names player states for log lines only.
     */
    private fun stateName(playbackState: Int): String {
        val name = when (playbackState) {
            Player.STATE_ENDED -> "STATE_ENDED"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_IDLE -> "STATE_IDLE"
            else -> "STATE EEEEERRRROOOOOR"
        }
        return name
    }

    /**
     * Drops events when there is no stream or player, so calls before play() or after clear() send
     * nothing.
     */
    private fun track(
        event: Event, ad: Ad? = null
    ) {
        val s = stream ?: return
        val p = videoPlayer ?: return
        VideoStateChange.create(
            event = event,
            stream = s,
            player = p,
            screenType = screenType,
            ad = ad
        ).let { videoTracker.onVideoStateChange(it) }
        // progress events are too frequent to log
        if (event != Event.Progress) {
            Logger.log(msg = "$MSG controller.trackEvent($event) :::: ad=$ad")
        }
    }

    companion object {
        /**
         * Prefix for every log line from this controller.
         */
        private const val MSG = "VideoLog"
    }
}
