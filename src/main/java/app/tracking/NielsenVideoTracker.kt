/*
 * Turns player state changes into calls on NielsenSdkManager. Load events send ad or content
 * metadata followed by a playhead position, progress and seek events send only the playhead, pause
 * and ad completion call stop, and content completion calls end. Content metadata is copied from a
 * shared base and filled from the video's tracking info. Non-live content published before a fixed
 * cutoff, or with no readable publish date, gets fixed default values instead. Events with no
 * branch in onStateChange are ignored.
 */
package app.tracking

import app.config2.AppSettings
import app.ads.TimeUtils
import app.video.VideoStateChange
import app.video.VideoStateChange.Event
import app.video.VideoStateChange.Video
import logging.Logger
import org.json.JSONObject
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NielsenVideoTracker(env: AppSettings,
                          private val nielsenSdk: NielsenSdkManager) : VideoStateListener() {
    /**
     * Shared fields for every content payload; it is only copied, never modified.
     */
    private val baseContentMetadata = JSONObject()
        .put("type", "content")
        .put("plugv", env.appVersion)
        .put("playerv", "NEWSAPP_ANDROID_MEDIA_PLAYER")

    override fun onStateChange(stateChange: VideoStateChange) {
        when (stateChange.event) {
            Event.Play -> onPlay(stateChange)
            Event.AdStarted, Event.PlaybackStarted, Event.Replayed -> onLoad(stateChange)
            Event.Progress -> sendPlayhead(stateChange)
            Event.AdCompleted -> adCompleted()
            Event.Completed -> contentCompleted()
            Event.Closed -> onTrackExited(stateChange)
            Event.Paused -> onPaused()
            Event.Seeked -> onSeek(stateChange)
            else -> Unit
        }
    }

    private fun onPlay(stateChange: VideoStateChange) {
        // The title reaches the SDK as channelInfo through its play call.
        val title = stateChange.video.tracking.webTvTrackingInfo.title
        Logger.debug { "NIELSEN play() $title" }
        nielsenSdk.setChannelInfo(title)
    }

    fun onLoad(stateChange: VideoStateChange) {
        // For an ad whose index text contains "1" (e.g. adIndex "1"), content metadata is sent
        // before the ad's own metadata.
        if (stateChange.event == Event.AdStarted) {
            val index = (stateChange.video as Video.Ad).adIndex
            if (index != null && index.contains("1")) {
                val contentMetadata = buildContentMetadata(stateChange)
                Logger.debug {
                    "NIELSEN trackLoadMetadata $contentMetadata"
                }

                nielsenSdk.sendMetadata(contentMetadata)
            }
        }
        // Every load event then sends metadata for the current video type, then the playhead,
        // whether or not the branch above ran.
        sendLoadMetadata(stateChange)
        sendPlayhead(stateChange)
    }

    private fun sendLoadMetadata(stateChange: VideoStateChange) {
        // The choice follows the video's type, not the event, so PlaybackStarted or Replayed on an
        // ad still sends ad metadata.
        val type: JSONObject = if (stateChange.video is Video.Ad) {
            buildAdMetadata(stateChange)
        } else {
            buildContentMetadata(stateChange)
        }
        Logger.debug { "NIELSEN trackLoadMetadata $type" }
        nielsenSdk.sendMetadata(type)
    }

    private fun buildAdMetadata(videoChange: VideoStateChange): JSONObject {
        // Reached only from sendLoadMetadata when the video is a Video.Ad, so the cast holds.
        val adVideo = videoChange.video as Video.Ad
        val dataMap = JSONObject()
            .put("type", adVideo.adType.label)
            .put("assetid", adVideo.creativeId)
            .put("length", TimeUtils.millisToSeconds(videoChange.video.totalPlayingTime))
            .put("isprogrammatic", if (adVideo.isProgrammatic) "yes" else "no")
            .put("isthirdpartyad", if (adVideo.isThirdParty) "yes" else "no")
            .put("adplatformorigin", adVideo.adSystem)
            .put("adidx", adVideo.adIndex)

        return dataMap
    }

    /**
     * Builds the metadata for a content video.
     *
     * @return The content metadata, or the default metadata for legacy content.
     */
    private fun buildContentMetadata(videoChange: VideoStateChange): JSONObject {
        if (isLegacyContent(videoChange)) {
            return defaultContentMetadata()
        }
        val info = videoChange.video.tracking.webTvTrackingInfo
        // Round-tripping through toString gives a fresh copy, so these puts never touch
        // baseContentMetadata. Live streams report length 0, and a missing tid becomes an empty
        // asset id.
        val dataMap = JSONObject(baseContentMetadata.toString())
            .put("assetid", info.mmsTracking.tid ?: "")
            .put(
                "length",
                if (!videoChange.isLive) TimeUtils.millisToSeconds(videoChange.video.totalPlayingTime) else 0L
            )
            .put("program", info.title)
            .put("title", info.title)
            .put("playlisttitle", info.title)
            .put("ispremiumcontent", info.isPremium)
            .put("isautoplay", if (videoChange.isAutoPlaying) "yes" else "no")

        return dataMap
    }

    private fun defaultContentMetadata(): JSONObject {
        return JSONObject(baseContentMetadata.toString())
            .put("assetid", "defaultassetid")
            .put("length", "100")
            .put("program", "defaultprogram")
            .put("title", "defaulttitle")
            .put("ispremiumcontent", "no")
            .put("isautoplay", "no")
    }

    private fun sendPlayhead(stateChange: VideoStateChange?) {
        // Elapsed milliseconds are converted to seconds; a null state change, video or elapsed
        // time reports position 0.
        val value = (stateChange?.video?.elapsedTime?.let(TimeUtils::millisToSeconds) ?: 0L)
        Logger.debug { "NIELSEN setPlayheadPosition $value" }
        nielsenSdk.setPlayheadPosition(value)
    }

    private fun onTrackExited(stateChange: VideoStateChange) {
        Logger.debug { "NIELSEN trackExited ${stateChange.isPlaying}" }
        val video = stateChange.video
        // Ads are stopped and content is ended; any other video type sends nothing.
        if (video is Video.Ad) {
            adCompleted()
        } else if (video is Video.Content) {
            contentCompleted()
        }
    }

    private fun onPaused() {
        Logger.debug { "NIELSEN paused stop()" }
        // Pausing uses the same stop call as ad completion; the next Play event sends play again
        // through setChannelInfo.
        nielsenSdk.stop()
    }

    private fun onSeek(stateChange: VideoStateChange) {
        sendPlayhead(stateChange)
    }

    // Non-live content published before the cutoff date is reported with default metadata.
    private fun isLegacyContent(stateChange: VideoStateChange): Boolean {
        return stateChange.video is Video.Content &&
                isPublishedBeforeCutoff(stateChange.video.tracking.webTvTrackingInfo.publishDate) &&
                !stateChange.isLive
    }

    private fun isPublishedBeforeCutoff(publishDate: String?): Boolean {
        // A missing or empty date counts as legacy.
        if (publishDate == null || publishDate.length == 0) {
            return true
        }
        val cutoffDate: Date? = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse("01-03-2019")
        // Only the part before any "T" is kept, so a timestamp is compared by its day alone.
        val contentDateString = publishDate.substringBefore("T")
        // Parsing with a ParsePosition returns null on bad input instead of throwing, and the
        // elvis fallback then counts the content as legacy.
        val contentDate: Date? = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(contentDateString, ParsePosition(0))
        return contentDate?.before(cutoffDate) ?: true
    }

    private fun adCompleted() {
        Logger.debug { "NIELSEN adCompleated stop()" }
        nielsenSdk.stop()
    }

    private fun contentCompleted() {
        Logger.debug { "NIELSEN contentCompleated end()" }
        nielsenSdk.end()
    }
}
