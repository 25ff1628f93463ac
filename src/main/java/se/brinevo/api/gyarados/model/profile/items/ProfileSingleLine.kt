/*
 * Single-line profile row that pairs a title string with a Link, mapped to the JSON keys title and
 * link.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.profile.ProfilePageItem

@JsonClass(generateAdapter = true)
data class ProfileSingleLine(
  @Json(name = "title")
  val title: String,
  @Json(name = "link")
  val link: Link
) : ProfilePageItem
