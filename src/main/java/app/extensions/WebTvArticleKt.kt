package app.extensions

import app.video.VideoContent
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.WebTvArticle

/**
 * Resolves a [VideoContent] given a preferred aspect ratio and which autoplay setting that should be used.
 * @param preferredAspectRatio which aspect ratio that should be picked if available
 * @param videoContext a way to keep track of this container instance
 */
fun WebTvArticle.toVideoPlayerData(sourcePageLevels: List<String>,
                                   autoplay: Boolean,
                                   preferredAspectRatio: AspectRatio,
                                   videoContext: String): VideoContent {
    // Uses the stream with the preferred ratio, else the first stream, else null when there are no
    // streams.
    val stream = videoStreams.find { stream -> stream.aspectRatio == preferredAspectRatio } ?: videoStreams.firstOrNull()
    // The aspect ratio follows the chosen stream so it matches videoUrl. It falls back to the
    // preferred ratio only when there is no stream.
    val aspectRatio = stream?.aspectRatio ?: preferredAspectRatio
    val videoUrl = stream?.streamUrl ?: ""
    // videoUrl is empty when no stream exists and duration defaults to 0. The default seek
    // behaviour is used only without autoplay.
    return VideoContent(
            videoContext = videoContext,
            streamUrl = videoUrl,
            tracking = VideoContent.Tracking(settings.trackingInfo, sourcePageLevels),
            aspectRatio = aspectRatio,
            duration = duration ?: 0,
            headline = headline,
            image = image,
            isLive = isLive,
            isPremium = isPremium,
            isVR = isVR,
            gamConfig = settings.ads.gamConfig,
            autoplay = autoplay,
            linkUrl = linkUrl,
            clickToPlay = !autoplay,
            adsDisabled = settings.ads.adsDisabled,
            pageType = settings.trackingInfo.googleAnalytics.pageType)
}
