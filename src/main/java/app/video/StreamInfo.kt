package app.video

import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

/**
 * gamConfig and placeHolderImage may be null. In fromVideoContent, duration receives the starting
 * point rather than a length.
 */
data class StreamInfo(
    val autoPlay: Boolean,
    val aspectRatio: AspectRatio,
    val liveVideo: Boolean,
    val gamConfig: GamConfig?,
    val tracking: StreamTracking,
    val placeHolderImage: ImageInfo?,
    val isFullscreenVideo: Boolean,
    val duration: String?,
    val pageType: String?,
    val videoQuality: VideoQuality
)
