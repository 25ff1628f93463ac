/*
 * Pairs a teams list with a leagues list; both JSON keys are required.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamsResponse(
  @Json(name = "teams") var teams: List<Team>,
  @Json(name = "leagues") var leagues: List<League>)
