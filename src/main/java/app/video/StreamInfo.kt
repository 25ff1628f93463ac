package app.video

import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

/**
 * gamConfig and image may be null. In fromVideoContent, duration receives the starting
 * point rather than a length.
 */
data class StreamInfo(
    val isAutoPlay: Boolean,
    val aspectRatio: AspectRatio,
    val isLiveVideo: Boolean,
    val gamConfig: GamConfig?,
    val tracking: StreamTracking,
    val image: ImageInfo?,
    val isFullscreenVideo: Boolean,
    val duration: String?,
    val pageType: String?,
    val videoQuality: VideoQuality
)
