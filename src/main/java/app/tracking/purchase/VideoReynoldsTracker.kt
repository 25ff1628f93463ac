/*
 * Turns video player callbacks into analytics events sent through reynoldsTracker. Each call to
 * onStateChange or onEvent first builds a new dimension map with buildTrackingParams. It then
 * passes that map to a helper that calls trackEvent with category "video", an action, a label and
 * an optional metric map. Progress and completion milestones are remembered per stream URL in
 * reachedMilestones so each one is sent at most once. A Replayed state or a REPLAY event clears
 * that memory, which lets milestones fire again on the next playthrough.
 */
package app.tracking.purchase

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import app.bip.BipSessionStore2
import app.config2.AppSettings
import app.config2.Versioned
import app.extensions.toIntString
import logging.Logger
import app.tracking.VideoStateListener
import app.util.ConnectivityMonitor
import app.video.VideoQuality
import app.video.VideoStateChange
import app.video.VideoStateChange.Event
import app.video.VideoStateChange.Video
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.tracking.reynolds.ReynoldsDimension
import se.brinevo.lib.tracking.reynolds.ReynoldsEvent
import se.brinevo.video.VideoController

/**
 * Depends on the caller to deliver callbacks in playback order, because milestone deduplication
 * lives only in this instance's map.
 */
class VideoReynoldsTracker(
    private val reynoldsTracker: ReynoldsTracker,
    private val context: Context,
    private val akamaiCookie: Versioned,
    private val meowth: Meowth,
    private val loginSessionController: BipSessionStore2,
    private val environment: AppSettings,
    private val deviceInfo: ConnectivityMonitor,
    private val prefs: SharedPreferences
) : VideoStateListener() {

    // milestones already tracked, keyed by video
    private val reachedMilestones = mutableMapOf<String, MutableList<ReynoldsEvent>>()
    /**
     * Formats the local wall-clock time in 24-hour form with the default locale, e.g. 14:05 for
     * five past two in the afternoon, and is sent as HOUR_OF_DAY.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault()) // 23:59
    /**
     * Ignores its argument and returns an empty string, so any missing page-level or video-level
     * slot is sent as "".
     */
    private val pageLevelDefault = { level: Int -> "" }

    /**
     * Reads the autoplay preference on every call, with "autoplay" as the default. Only the stored
     * value "autoplay_wifi" maps to "wifi"; anything else, including an absent preference, maps to
     * "wifi+mobiledata".
     */
    private val autoplayNetwork: String
        get() =
            if (prefs.getString("pref_video_autoplay", "autoplay") == "autoplay_wifi") "wifi" else "wifi+mobiledata"

    /**
     * Recomputed for every callback, so orientation, clock, Wi-Fi, login state and active remote
     * features reflect the moment of the event rather than the moment the video started.
     */
    private fun buildTrackingParams(
        video: Video,
        currentState: VideoStateChange
    ): Map<ReynoldsDimension, String> {
        val info = video.tracking.webTvTrackingInfo
        val pageLevels = info.pageLevels
        val pageLevelList = video.tracking.sourcePageLevels

        // Ads get null here, which yields an empty VIDEO_STREAMING value and still lets a video
        // length be computed for them.
        val isLive = if (video is Video.Content) currentState.isLive else null
        // Integer division drops the remainder, e.g. a totalPlayingTime of 95500 gives "95". Live
        // content and a zero total both give "".
        val videoLength =
            if (isLive != true && video.totalPlayingTime != 0L) (video.totalPlayingTime / 1000).toString() else ""

        // Nullable info fields fall back to "", except VIDEO_POSITION, which falls back to "1".
        // PAGELEVEL_1..5 come from sourcePageLevels and VIDEOLEVEL_1..5 from
        // webTvTrackingInfo.pageLevels. Items past the fifth are dropped, e.g. a three-item list
        // fills levels 1 to 3 and sends "" for levels 4 and 5.
        return mapOf(
            ReynoldsDimension.CLIENT_ID to this@VideoReynoldsTracker.reynoldsTracker.clientId,
            ReynoldsDimension.USER_ACCOUNT_SOURCE to "",
            ReynoldsDimension.DEVICE_CATEGORY to if (environment.isTablet) "tablet hybrid app" else "mobile hybrid app",
            ReynoldsDimension.CONTENT_TYPE to info.contentType,
            ReynoldsDimension.CONTENT_ID to info.contentId,
            ReynoldsDimension.PAGE_NAME to info.pageName,
            ReynoldsDimension.PUBLISH_DATE to (info.publishDateDatepartSweden ?: ""),
            ReynoldsDimension.PUBLISH_TIME to (info.publishDateTimepartSweden ?: ""),
            ReynoldsDimension.TOPIC to (info.topics?.joinToString("|") ?: ""),
            ReynoldsDimension.HAS_VIDEO to info.numberOfVideos.toString(),
            ReynoldsDimension.IS_AUTOPLAY to currentState.isAutoPlaying.toIntString(),
            ReynoldsDimension.IS_PREMIUM to (info.isPremium?.toIntString() ?: ""),
            ReynoldsDimension.APP_NAME to environment.appName,
            ReynoldsDimension.APP_VERSION to environment.appVersion.toString(),
            ReynoldsDimension.DEVICE_ORIENTATION to (if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"),
            ReynoldsDimension.AKAMAI_ID to akamaiCookie.version.toString(),
            ReynoldsDimension.UNIT to when (video) {
                is Video.Ad -> "video preroll"
                is Video.Content -> "video content"
                else -> "video all"
            },
            ReynoldsDimension.VIDEO_STREAMING to when (isLive) {
                // Reached only for Content, because ads carry a null isLive and take the else
                // branch.
                true -> "live streaming"
                false -> "video on demand"
                else -> ""
            },
            ReynoldsDimension.CONTEXT to info.sourceType.orEmpty(),
            ReynoldsDimension.VIDEO_LENGTH to videoLength,
            ReynoldsDimension.IS_REGISTERED_USER to this@VideoReynoldsTracker.loginSessionController.isLoggedIn.toIntString(),
            ReynoldsDimension.VIDEO_TITLE to (info.title),
            ReynoldsDimension.HOUR_OF_DAY to this@VideoReynoldsTracker.timeFormat.format(
                Calendar.getInstance().time
            ),
            ReynoldsDimension.PAGELEVEL_1 to if (pageLevelList.lastIndex >= 0) pageLevelList[0] else pageLevelDefault(
                0
            ),
            ReynoldsDimension.PAGELEVEL_2 to if (pageLevelList.lastIndex >= 1) pageLevelList[1] else pageLevelDefault(
                1
            ),
            ReynoldsDimension.PAGELEVEL_3 to if (pageLevelList.lastIndex >= 2) pageLevelList[2] else pageLevelDefault(
                2
            ),
            ReynoldsDimension.PAGELEVEL_4 to if (pageLevelList.lastIndex >= 3) pageLevelList[3] else pageLevelDefault(
                3
            ),
            ReynoldsDimension.PAGELEVEL_5 to if (pageLevelList.lastIndex >= 4) pageLevelList[4] else pageLevelDefault(
                4
            ),
            ReynoldsDimension.TITLE to (info.title),
            ReynoldsDimension.VIDEOLEVEL_1 to if (pageLevels.lastIndex >= 0) pageLevels[0] else pageLevelDefault(
                0
            ),
            ReynoldsDimension.VIDEOLEVEL_2 to if (pageLevels.lastIndex >= 1) pageLevels[1] else pageLevelDefault(
                1
            ),
            ReynoldsDimension.VIDEOLEVEL_3 to if (pageLevels.lastIndex >= 2) pageLevels[2] else pageLevelDefault(
                2
            ),
            ReynoldsDimension.VIDEOLEVEL_4 to if (pageLevels.lastIndex >= 3) pageLevels[3] else pageLevelDefault(
                3
            ),
            ReynoldsDimension.VIDEOLEVEL_5 to if (pageLevels.lastIndex >= 4) pageLevels[4] else pageLevelDefault(
                4
            ),
            ReynoldsDimension.PAGELEVEL_0 to "",
            ReynoldsDimension.IS_FULLSCREEN to (currentState.screenType == VideoController.ScreenType.FULLSCREEN).toIntString(),
            ReynoldsDimension.IS_REPLAY to (currentState.isReplaying).toIntString(),
            ReynoldsDimension.IS_MUTED to (!currentState.hasSound).toIntString(),
            ReynoldsDimension.REMOTE_FEATURES to meowth.activeFeatureIdentifiers.joinToString("|"),
            ReynoldsDimension.RATIO to video.aspectRatio.aspectRatio,
            ReynoldsDimension.VIDEO_POSITION to (info.videoPosition?.toString() ?: "1"),
            ReynoldsDimension.HAS_WI_FI to deviceInfo.isOnWifi.toIntString(),
            ReynoldsDimension.AUTOPLAY_SETTING to autoplayNetwork
        )
    }

    /**
     * Used for the 100% events. It shares the same per-URL dedup map as trackProgress, so a
     * repeated Completed or AdCompleted for one stream sends nothing.
     */
    private fun trackMilestone(
        video: Video,
        event: ReynoldsEvent,
        category: String,
        params: Map<ReynoldsDimension, String>
    ) {
        // Checked before sending so a duplicate never reaches the backend.
        if (reachedMilestones[video.streamUrl]?.contains(event) == true) return
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent(
            "video",
            "milestone",
            category,
            null,
            params,
            mapOf(event to 1.0f)
        )
        // Recorded only after trackEvent returns, so if trackEvent throws, the milestone stays
        // unrecorded and can be tried again.
        reachedMilestones.getOrPut(video.streamUrl) { mutableListOf() }.add(event)
    }

    /**
     * Has no dedup, unlike milestones, so every AdStarted or PlaybackStarted callback produces an
     * event.
     */
    private fun trackStart(
        category: String,
        event: ReynoldsEvent,
        params: Map<ReynoldsDimension, String>
    ) {
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent(
            "video",
            "start",
            category,
            null,
            params,
            mapOf(event to 1.0f)
        )
    }

    /**
     * The label is "content" only for Video.Content and "preroll" for every other subtype. No
     * metrics are attached, so these events are counted only by their action.
     */
    private fun trackStateEvent(
        action: String,
        video: Video,
        params: Map<ReynoldsDimension, String>
    ) {
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent(
            "video",
            action,
            if (video is Video.Content) "content" else "preroll",
            null,
            params,
            emptyMap(),
            null,
            null
        )
    }

    /**
     * Track when the preroll has played to the end
     *
     *  @param video the video playing
     *  @param params
     */
    private fun trackPreroll100(
        video: Video,
        params: Map<ReynoldsDimension, String>
    ) {
        // Sent with the label "preroll|100%" and deduplicated per stream URL.
        trackMilestone(
            video,
            ReynoldsEvent.VIDEO_PREROLL_100,
            "preroll|100%",
            params
        )
    }

    /**
     * Track when the preroll starts
     *
     *  @param params
     */
    private fun trackPrerollPlay(params: Map<ReynoldsDimension, String>) {
        // Fires each time the ad reports it has started.
        trackStart("preroll", ReynoldsEvent.VIDEO_PREROLL_PLAY, params)
    }

    /**
     * Track when the video has played to the end
     *
     *  @param video the video playing
     *  @param params
     */
    private fun trackContent100(
        video: Video,
        params: Map<ReynoldsDimension, String>
    ) {
        // Sent with the label "content|100%"; once recorded, later Completed callbacks for the
        // same URL are ignored until a replay clears the record.
        trackMilestone(
            video,
            ReynoldsEvent.VIDEO_CONTENT_100,
            "content|100%",
            params
        )
    }

    /**
     * Track when the content starts
     *
     *  @param params
     */
    private fun trackContentPlay(params: Map<ReynoldsDimension, String>) {
        // Sent with the label "content" and the VIDEO_CONTENT_PLAY metric.
        trackStart("content", ReynoldsEvent.VIDEO_CONTENT_PLAY, params)
    }

    /**
     * Track when the video starts
     *
     *  @param params
     */
    private fun trackVideoStart(params: Map<ReynoldsDimension, String>) {
        // Fires on the Play state, separately from the ad and content start events, using the
        // fixed label "start".
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent(
            "video",
            "start",
            "start",
            null,
            params,
            mapOf(ReynoldsEvent.VIDEO_STARTS to 1.0f)
        )
    }

    /**
     * Track when the user pressed the replay button
     *
     *  @param video the video playing
     *  @param params
     */
    private fun trackReplay(
        video: Video,
        params: Map<ReynoldsDimension, String>
    ) {
        // Sends the replay event before the reset, using the parameters built for the current
        // state.
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent("video", "replay", "replay", null, params, emptyMap())
        // Replaces the list with an empty one so the 25% through 100% milestones can be sent again
        // during the replayed playback.
        reachedMilestones[video.streamUrl] = mutableListOf()
    }


    /**
     * Track when the video is being played
     *
     *  @param params
     */
    private fun trackPulse(params: Map<ReynoldsDimension, String>) {
        // Adds a fixed 15 to VIDEO_PLAY_TIME for each heartbeat, whatever the time actually
        // elapsed between callbacks.
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent(
            "video",
            "pulse",
            "pulse|15",
            null,
            params,
            mapOf(ReynoldsEvent.VIDEO_PLAY_TIME to 15f)
        )
    }

    /**
     * Track when the video quality changed
     *
     *  @param videoQuality the new quality
     *  @param params
     */
    private fun trackQualityChanged(
        videoQuality: VideoQuality,
        params: Map<ReynoldsDimension, String>
    ) {
        // The label is the new quality string, so quality values can be counted per label.
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent(
            "video",
            "video_quality_changed",
            videoQuality.quality,
            null,
            params,
            emptyMap()
        )
    }

    private fun trackProgress(
        video: Video,
        currentState: VideoStateChange,
        params: Map<ReynoldsDimension, String>
    ) {
        // Returns on any event other than Progress, even when called directly.
        if (currentState.event != Event.Progress) return

        // if we have a total time
        if (video.totalPlayingTime <= 0 || video.elapsedTime <= 0) return

        // live content has no progress milestones
        when (video) {
            is Video.Content -> {
                if (currentState.isLive) return
            }
            is Video.Ad -> {}
        }

        // For example, 30000 elapsed over 60000 total gives 0.5, which selects the 50% milestone.
        val percentage = video.elapsedTime.toFloat() / video.totalPlayingTime.toFloat()

        // Only the bucket holding the current fraction is considered, so a jump from 0.2 to 0.8
        // sends only the 75% milestone. Fractions below 0.25 or above 1.0 return without sending.
        val (event, category) = when (percentage) {
            in 0.25..0.49 -> if (video is Video.Ad) ReynoldsEvent.VIDEO_PREROLL_25 to "preroll|25%" else ReynoldsEvent.VIDEO_CONTENT_25 to "content|25%"
            in 0.50..0.74 -> if (video is Video.Ad) ReynoldsEvent.VIDEO_PREROLL_50 to "preroll|50%" else ReynoldsEvent.VIDEO_CONTENT_50 to "content|50%"
            in 0.75..0.89 -> if (video is Video.Ad) ReynoldsEvent.VIDEO_PREROLL_75 to "preroll|75%" else ReynoldsEvent.VIDEO_CONTENT_75 to "content|75%"
            in 0.9..1.0 -> if (video is Video.Ad) ReynoldsEvent.VIDEO_PREROLL_90 to "preroll|90%" else ReynoldsEvent.VIDEO_CONTENT_90 to "content|90%"
            else -> return
        }

        // Uses the same per-URL check as trackMilestone, so each bucket is sent once per
        // playthrough.
        if (reachedMilestones[video.streamUrl]?.contains(event) == true) return
        this@VideoReynoldsTracker.reynoldsTracker.trackEvent(
            "video",
            "milestone",
            category,
            null,
            params,
            mapOf(event to 1.0f)
        )
        // Builds the log message only when a logging tree is present, which skips string building
        // otherwise.
        if (Logger.treeCount > 0) {
            Logger.debug(null, "tracked $category for ${video.streamUrl}")
        }
        // Recorded after sending. Replay handling in onEvent or onStateChange clears this record.
        reachedMilestones.getOrPut(video.streamUrl) { mutableListOf() }.add(event)
    }

    /**
     * Generic tracker for user interaction events in the player.
     */
    override fun onEvent(event: VideoEvent, stateChange: VideoStateChange) {
        // Parameters are built before the dispatch below, even for events that end in the empty
        // else branch.
        val video = stateChange.video

        val params = buildTrackingParams(
            stateChange.video,
            currentState = stateChange
        )

        // Any VideoEvent not listed here is ignored.
        when (event) {
            VideoEvent.RESUME -> trackStateEvent("resume", video, params)
            VideoEvent.PAUSE -> trackStateEvent("pause", video, params)
            VideoEvent.PASSIVE_PAUSE -> trackStateEvent("passive_pause", video, params)
            VideoEvent.PASSIVE_RESUME -> trackStateEvent("passive_resume", video, params)
            VideoEvent.REWIND -> trackStateEvent("rewind", video, params)
            // The only branch that changes milestone state; the others just forward an action
            // name.
            VideoEvent.REPLAY -> trackReplay(video, params)
            VideoEvent.MUTE -> trackStateEvent("mute", video, params)
            VideoEvent.UNMUTE -> trackStateEvent("unmute", video, params)
            VideoEvent.MAXIMIZE -> trackStateEvent("maximize", video, params)
            VideoEvent.MINIMIZE -> trackStateEvent("minimize", video, params)
            VideoEvent.CLOSE_STICKY -> trackStateEvent("close", video, params)
            VideoEvent.LARGE_STICKY -> trackStateEvent("large_sticky", video, params)
            VideoEvent.VIDEO_SETTINGS_CLICKED -> trackStateEvent(
                "video_settings_clicked",
                video,
                params
            )
            VideoEvent.VIDEO_APP_SETTINGS_CLICKED -> trackStateEvent(
                "video_app_settings_link_clicked",
                video,
                params
            )
            // Takes the quality from the state change rather than from the event.
            VideoEvent.VIDEO_QUALITY_CHANGED -> trackQualityChanged(
                stateChange.videoQuality,
                params
            )
            else -> {
            }
        }
    }

    override fun onStateChange(stateChange: VideoStateChange) {
        val video = stateChange.video
        // Returns before building parameters for any Video subtype other than Ad or Content.
        if (video !is Video.Ad && video !is Video.Content) return

        // Holds the player Event; the when below matches on it.
        val category = stateChange.event
        if (Logger.treeCount > 0) {
            Logger.debug(null, "event: category: stateChange: ${stateChange.event}")
        }

        val params = buildTrackingParams(
            stateChange.video,
            currentState = stateChange
        )

        // Lists every Event case, and the final group is an explicit no-op, so a new Event type
        // added elsewhere must be handled here.
        when (category) {
            // Play leads to the generic start event, while PlaybackStarted leads to the content
            // start.
            Event.Play -> trackVideoStart(params)
            Event.PlaybackStarted -> trackContentPlay(params)
            // Passes the whole state change along so trackProgress can read live status and times.
            Event.Progress -> trackProgress(video, stateChange, params)
            // Completed always maps to the content milestone, whatever the video subtype.
            Event.Completed -> trackContent100(video, params)
            Event.Heartbeat -> trackPulse(params)
            // Removes the record without sending an event, unlike trackReplay in onEvent, which
            // also sends a replay event.
            Event.Replayed -> reachedMilestones.remove(video.streamUrl)
            Event.AdStarted -> trackPrerollPlay(params)
            // AdCompleted records the preroll 100% milestone under the ad's own stream URL.
            Event.AdCompleted -> trackPreroll100(video, params)
            Event.Buffering, Event.Paused, Event.Seeking, Event.Started, Event.Resumed, Event.BufferingEnded, Event.Seeked, Event.Muted,
            Event.Unmuted, Event.EnteredFullscreen, Event.ExitedFullscreen, Event.Loaded, Event.TimeUpdate, Event.AdResumed,
            Event.Closed, is Event.Failure -> Unit
        }
    }
}
