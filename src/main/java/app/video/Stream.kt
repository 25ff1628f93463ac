/*
 * Bundles a playable URL with its session, ads flag and display and tracking info, built from a
 * VideoContent.
 */
package app.video

import java.util.Objects

data class Stream(
    val uri: String,
    val session: Session,
    val isAdsEnabled: Boolean,
    val info: StreamInfo
) {
    /**
     * Identity is the URI alone: streams with the same URL but different session or info are
     * equal.
     */
    override fun equals(other: Any?): Boolean = other is Stream && other.uri == uri

    override fun hashCode(): Int = Objects.hash(uri)

    companion object {

        fun fromVideoContent(
            videoContent: VideoContent,
            fullscreen: Boolean,
            startingPointInMillis: String?,
            videoQuality: VideoQuality
        ) = with(videoContent) {
            // Sound starts on for click-to-play or fullscreen; ads need adsDisabled false and a
            // non-null gamConfig; autoplay holds only without click-to-play.
            Stream(
                streamUrl,
                Session(tick = 0, isSoundOn = clickToPlay or fullscreen),
                !adsDisabled && gamConfig != null,
                StreamInfo(
                    autoplay and !clickToPlay,
                    aspectRatio,
                    isLive,
                    gamConfig,
                    StreamTracking(
                        tracking.trackingInfo,
                        tracking.sourcePageLevels,
                        videoContext,
                        linkUrl = linkUrl
                    ),
                    image,
                    fullscreen,
                    startingPointInMillis,
                    pageType,
                    videoQuality
                )
            )
        }
    }
}
