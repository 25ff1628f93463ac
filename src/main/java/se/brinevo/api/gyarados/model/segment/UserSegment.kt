/*
 * Holds a user's current segment and the segments available to them, either of which may be null.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSegment(
    @Json(name = "segment") val segment: String?,
    @Json(name = "availableSegments") val availableSegments: List<String>?,
)
