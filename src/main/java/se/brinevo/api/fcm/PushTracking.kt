package se.brinevo.api.fcm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are required; parsing fails if either is missing or null.
 */
@JsonClass(generateAdapter = true)
data class PushTracking(
        @Json(name = "pushId") val pushId: String,
        @Json(name = "data") val data: String
)
