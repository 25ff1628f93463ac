/*
 * Holds a league read from JSON, where the keys "logos" and "teams" fill logo and teamTags and
 * every property is required and non-null.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo

@JsonClass(generateAdapter = true)
data class League(
        @Json(name = "name") val name: String,
        @Json(name = "tag") val tag: String,
        @Json(name = "backgrounds") val backgrounds: ImageInfo,
        @Json(name = "logos") val logo: ImageInfo,
        @Json(name = "teams") val teamTags: List<String>
)
