/*
 * Reports ad and content playback to comScore by turning each VideoStateChange into calls on
 * ComScoreAnalytics. Play-type changes first refresh the session and metadata, then report play at
 * a position, while pauses, closes, completions and failures map to pause or end. A shared map of
 * global labels, later extended with the subsite and the hashed advertising id, is merged into
 * every content metadata. Non-live content published before a fixed cutoff date is not reported.
 */
package app.tracking

import io.reactivex.Single
import app.config2.AppSettings
import logging.Logger
import app.overlay.CrashReporter
import app.util.HashUtils
import app.video.VideoStateChange
import app.video.VideoStateChange.Event.BufferingEnded
import app.video.VideoStateChange.Event.Play
import app.video.VideoStateChange.Event.Completed
import app.video.VideoStateChange.Event.Failure
import app.video.VideoStateChange.Event.Paused
import app.video.VideoStateChange.Event.Replayed
import app.video.VideoStateChange.Event.Resumed
import app.video.VideoStateChange.Event.Started
import app.video.VideoStateChange.Event.Closed
import app.video.VideoStateChange.Video
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reports video playback to comScore streaming analytics.
 */
class ComScoreVideoTracker(
  private val advertisingId: Single<String>,
  env: AppSettings,
  private val comScoreSdk: ComScoreAnalytics
) : VideoStateListener() {
  /**
   * Shared by every metadata call and changed later by updateSession and storeDeviceId, so
   * metadata sent before those run lacks their keys.
   */
  private val globalLabels: MutableMap<String, String> = mutableMapOf(
    "mms_clnr" to "YOUR_MMS_CLIENT_NUMBER",
    "ns_site" to if (env.isStaging) "test" else "total"
  )
  /**
   * Starts null, so the first change whose title differs opens a session.
   */
  private var lastTitle: String? = null

  init {
    // The hashed id arrives asynchronously, so it joins globalLabels only after this subscription
    // emits.
    loadDeviceId()
  }

  /**
   * Missing ad fields are sent as the literal string "null", so every ad carries all seven keys.
   */
  private fun buildAdLabels(ad: Video.Ad): Map<String, String> {
    return mapOf(
      "mms_adid" to (ad.creativeId ?: "null"),
      "mms_campaignid" to (ad.adId ?: "null"),
      "mms_customadid" to (ad.customAdId ?: "null"),
      "mms_goalid" to "null",
      "mms_programmatic" to if (ad.isProgrammatic) "yes" else "no",
      "mms_thirdparty" to if (ad.isThirdParty) "yes" else "no",
      "mms_origin" to (ad.adSystem ?: "null")
    )
  }

  /**
   * Page levels are joined with dots, e.g. ["news", "sport"] becomes "news.sport"; a missing tid
   * becomes an empty string.
   */
  private fun buildContentLabels(change: VideoStateChange) =
    change.video.tracking.webTvTrackingInfo.let { tracking ->
      mapOf(
        "name" to tracking.pageLevels.joinToString("."),
        "mms_auto" to if (change.isAutoPlaying) "yes" else "no",
        "mms_tid" to (tracking.mmsTracking.tid ?: ""),
        "ns_st_vo" to if (change.hasSound) "100" else "0"
      )
    }

  @Suppress("SameParameterValue")
  private fun isPublishedBeforeCutoff(timestamp: String?): Boolean {
    // Null, empty or unparseable timestamps all count as before the cutoff, so such non-live
    // videos are skipped.
    if (!timestamp.isNullOrEmpty()) {
      val cutoff = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse("01-03-2019")
      // Only the text before "T" is parsed, and with a ParsePosition a bad date yields null rather
      // than throwing.
      val pub = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        .parse(timestamp.substringBefore("T"), ParsePosition(0))
      return pub?.before(cutoff) ?: true
    } else {
      return true
    }
  }

  private fun updateSession(change: VideoStateChange) {
    change.video.tracking.webTvTrackingInfo.let { tracking ->
      if (tracking.title != lastTitle) {
        // Repeated plays of the same title reuse the session; mms_subsite is set before
        // sendMetadata so the new session's metadata includes it.
        lastTitle = tracking.title
        globalLabels["mms_subsite"] = tracking.mmsTracking.subSite + ".android"
        Logger.verbose { "new session (${tracking.title}) with global labels: $globalLabels" }
        comScoreSdk.startSession()
      }
    }
    sendMetadata(change)
  }

  /**
   * Sends content labels, global labels and ad labels to comscore.
   */
  private fun sendMetadata(change: VideoStateChange) {
    val video = change.video
    // On a key clash the global labels win, since the right-hand map of the plus overrides the
    // left.
    val contentLabels = buildContentLabels(change) + globalLabels
    val contentMetadata = comScoreSdk.setContentMetadata(
      contentLabels,
      change.isLive,
      video.totalPlayingTime,
      video.tracking.webTvTrackingInfo.title
    )
    // Ad metadata links to the content metadata just built, so content must be set first.
    if (video is Video.Ad) {
      val adLabels = buildAdLabels(video)
      comScoreSdk.setAdMetadata(
        adLabels,
        change.isLive,
        video.totalPlayingTime,
        contentMetadata
      )
    }
  }

  private fun notifyEnd() = comScoreSdk.end()

  private fun notifyPause() = comScoreSdk.pause()

  private fun notifyPlay(elapsed: Long) = comScoreSdk.play(elapsed)

  private fun notifySeekStart() = comScoreSdk.seekStart()

  private fun notifyPlayFromPosition(position: Long) =
    comScoreSdk.playFromPosition(position)

  /**
   * Loads the advertising id, hashes it using [HashUtils.md5Hex] and stores
   * it as the device id label.
   */
  private fun loadDeviceId() =
    advertisingId.map(::hashDeviceId).subscribe(::storeDeviceId, ::logError)

  override fun onEvent(event: VideoStateListener.VideoEvent, stateChange: VideoStateChange) {
    // Unlike onStateChange, this check also covers ads, so seeks in old non-live videos are
    // dropped for any video type.
    if (isPublishedBeforeCutoff(stateChange.video.tracking.webTvTrackingInfo.publishDate) && !stateChange.isLive) {
      return
    }
    when (event) {
      VideoStateListener.VideoEvent.SEEK_START ->
        notifySeekStart()
      VideoStateListener.VideoEvent.SEEK_END ->
        notifyPlay(stateChange.video.elapsedTime)
      else -> {
      }
    }
  }

  override fun onStateChange(stateChange: VideoStateChange) {
    if (stateChange.video is Video.Content &&
      isPublishedBeforeCutoff(stateChange.video.tracking.webTvTrackingInfo.publishDate) && !stateChange.isLive
    ) {
      return
    }
    when (stateChange.event) {
      Play, Started, Replayed -> {
        updateSession(stateChange)
        // Elapsed times of zero or below are reported as position 0.
        if (stateChange.video.elapsedTime > 0) {
          notifyPlayFromPosition(stateChange.video.elapsedTime)
        } else {
          notifyPlayFromPosition(0)
        }
      }
      Closed -> {
        when (stateChange.video) {
          is Video.Ad -> notifyEnd()
          // Live streams end here, on-demand content is paused.
          is Video.Content -> if (stateChange.isLive) {
            notifyEnd()
          } else {
            notifyPause()
          }
          else -> {
          }
        }
      }
      Completed -> notifyEnd()
      is Failure -> notifyEnd()
      Paused -> notifyPause()
      // Resume and end of buffering both restart play at the current elapsed time without opening
      // a new session.
      Resumed -> notifyPlayFromPosition(stateChange.video.elapsedTime)
      BufferingEnded -> notifyPlayFromPosition(stateChange.video.elapsedTime)
      else -> {
      }
    }
  }

  private fun storeDeviceId(deviceId: String) {
    Logger.verbose { "Initialized" }
    globalLabels["mms_deviceid"] = deviceId
  }

  private fun hashDeviceId(deviceId: String): String {
    return HashUtils.hashHex(deviceId)
  }

  private fun logError(error: Throwable) = CrashReporter.report(error)
}
