/*
 * Holds a team's required name and tag, with a logo under the JSON key "logos" that may be null.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo

@JsonClass(generateAdapter = true)
data class Team(
        @Json(name = "name") val name: String,
        @Json(name = "tag") val tag: String,
        @Json(name = "logos") val logo: ImageInfo?
)
