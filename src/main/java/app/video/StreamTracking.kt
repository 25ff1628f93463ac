/*
 * Carries a stream's tracking data; only isReplaying is mutable, defaulting to false.
 */
package app.video

import se.brinevo.api.gyarados.model.common.settings.WebTvTrackingInfo

data class StreamTracking(
    val trackingInfo: WebTvTrackingInfo,
    val sourcePageLevels: List<String>,
    val videoContext: String,
    var isReplaying: Boolean = false,
    val linkUrl: String
)
