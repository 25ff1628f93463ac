/*
 * Carries the fields of a pod player response, read and written by PodPlayerJsonAdapter; only
 * discardRemaining and tracking may be null or absent.
 */
package se.brinevo.api.gyarados.model.pod

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

@JsonClass(generateAdapter = true)
data class PodPlayer(
    @Json(name = "podTitle") val podTitle: String,
    @Json(name = "image") val image: String,
    @Json(name = "streamUrl") val streamUrl: String,
    @Json(name = "duration") val duration: Int,
    @Json(name = "podName") val podName: String,
    @Json(name = "discardRemaining") val discardRemaining: Int?,
    @Json(name = "tracking") val tracking: StandardTrackingInfo?
)
