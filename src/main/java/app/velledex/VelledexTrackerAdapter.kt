/*
 * Turns app screen, label and video player callbacks into Tracker calls. Page sessions give page
 * views, events and labels give page heartbeats, and content video state changes give video start
 * and video heartbeat calls, with ads ignored. Video parameters come from the content's tracking
 * data: section paths are added to its tags and its publish date is parsed.
 */
package app.velledex

import app.extensions.resolveImageUrl
import app.tracking.VideoStateListener
import app.video.VideoStateChange
import app.video.VideoStateChange.Video
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import tracking.TrackerListener
import java.text.SimpleDateFormat
import java.util.TimeZone

class VelledexTrackerAdapter(private val tracker: Tracker) : VideoStateListener(), TrackerListener {

    /**
     * Reads millisecond timestamps with a literal Z, interpreted in UTC. parseDate uses it.
     */
    @Suppress("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

    override fun onEvent(category: String, action: String, label: String, pageId: String, info: StandardTrackingInfo?, extra: String?) {
        info?.linkUrl?.let { tracker.trackHeartBeat(it) }
    }

    override fun onLabel(label: String, pageId: String, info: StandardTrackingInfo?) {
        info?.linkUrl?.let { tracker.trackHeartBeat(it) }
    }

    override fun onStateChange(stateChange: VideoStateChange) {

        // Ads return here and never reach buildParams, which requires content video.
        if (stateChange.video is Video.Ad) return

        when (stateChange.event) {
            VideoStateChange.Event.Resumed -> {
                // The baseline is reset first, so the heartbeat right after reports about zero
                // seconds. At 42000, offset and progress are both 42000 and inc is "0".
                tracker.offsetVideoHeartBeat(stateChange.video.elapsedTime)

                if (stateChange.video.elapsedTime <= 0) return

                val videoParams = stateChange.buildParams()
                tracker.trackVideoHeartBeat(videoParams)
            }
            VideoStateChange.Event.Paused,
            VideoStateChange.Event.Heartbeat -> {

                // Nothing is sent until playback has moved past position zero.
                if (stateChange.video.elapsedTime <= 0) return

                val videoParams = stateChange.buildParams()
                tracker.trackVideoHeartBeat(videoParams)
            }
            VideoStateChange.Event.Completed -> {

                // Completed always sends, even at position zero, so the final span is counted.
                val videoParams = stateChange.buildParams()
                tracker.trackVideoHeartBeat(videoParams)
            }
            VideoStateChange.Event.PlaybackStarted -> {
                // The baseline is set to the start position, so the first heartbeat counts only
                // the time played from here.
                tracker.offsetVideoHeartBeat(stateChange.video.elapsedTime)
                val videoParams = stateChange.buildParams()
                tracker.trackVideoStart(videoParams)
            }
            else -> {}
        }
    }

    override fun onSessionStart(trackingInfo: StandardTrackingInfo, pageId: String) {
        trackingInfo.linkUrl?.let { tracker.trackPageView(it) }
    }

    override fun onScreenEnd(trackingInfo: StandardTrackingInfo, pageId: String) {}

    private fun VideoStateChange.buildParams(): VideoParams {
        // Throws if video is not content. onStateChange returns early for ads before calling this.
        val content = video as Video.Content
        val wtTrackingInfo = video.tracking.webTvTrackingInfo
        val sections = video.tracking.sourcePageLevels

        // Top section level, or an empty string when there are no levels.
        val section = sections.firstOrNull().orEmpty()

        // Tags [x] with sections [sport, football] give [x, sections/sport,
        // sections/sport/football].
        val tags = wtTrackingInfo.velledex.tags + sectionPaths(sections).map { "sections/$it" }

        // A publish date that is missing or fails to parse is sent as 0.
        return VideoParams(
            videoContext = video.videoContext,
            linkUrl = wtTrackingInfo.linkUrl,
            title = wtTrackingInfo.title,
            image = content.image?.resolveImageUrl(AspectRatio.ONE_BY_ONE).orEmpty(),
            progress = content.elapsedTime,
            duration = content.totalPlayingTime,
            publishDate = wtTrackingInfo.publishDate.parseDate() ?: 0L,
            section = section,
            authors = wtTrackingInfo.authors.orEmpty(),
            tags = tags
        )
    }

    /** The path of each section level under the ones above it: [a, b] gives [a, a/b]. */
    private fun sectionPaths(sections: List<String>): List<String> =
            sections.indices.map { sections.take(it + 1).joinToString("/") }

    /**
     * Returns epoch milliseconds. Null or unparseable input gives null, because any parse failure
     * is caught.
     */
    private fun String?.parseDate(): Long? =
            try {
                dateFormat.parse(this)
            } catch (e: Throwable) {
                null
            }?.time
}
