/*
 * Holds mutable state with a default for every field, so VideoParams() starts with zero counters
 * and times, false flags, an empty trackedMilestones list and SIXTEEN_BY_NINE as
 * preferredAspectRatio.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoParams(
    var adIndex: Int = 0,
    var adCount: Int = 0,
    var adDuration: Long = 0L,
    var sessionStarted: Boolean = false,
    var isAdPlaying: Boolean = false,
    var isMuted: Boolean = false,
    var currentTime: Long = 0L,
    var preferredAspectRatio: AspectRatio? = AspectRatio.SIXTEEN_BY_NINE,
    var isFullscreen: Boolean = false,
    var trackedMilestones: MutableList<String> = mutableListOf()
)
