/*
 * Ties an app name and a client id to a list of push tags and a current segment; userId and
 * currentSegment may be null.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSegmentDocument(
    @Json(name = "appName") val appName: String,
    @Json(name = "userId") val userId: String?,
    @Json(name = "clientId") val clientId: String,
    @Json(name = "pushTags") val pushTags: List<String>,
    @Json(name = "currentSegment") val currentSegment: String?
)
