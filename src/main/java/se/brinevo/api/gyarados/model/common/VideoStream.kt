/*
 * Models a video stream as an aspect ratio plus a URL, with the JSON key url mapped to streamUrl.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoStream(
        @Json(name = "aspectRatio") val aspectRatio: AspectRatio,
        @Json(name = "url") val streamUrl: String,
)
