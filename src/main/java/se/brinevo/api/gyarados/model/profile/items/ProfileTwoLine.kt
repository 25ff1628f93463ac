/*
 * Holds a title, a subtitle and an optional link, and serves as both a ProfilePageItem and a
 * SettingsPageItem. Its JSON keys match its property names.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.profile.ProfilePageItem
import se.brinevo.api.gyarados.model.profile.SettingsPageItem

@JsonClass(generateAdapter = true)
data class ProfileTwoLine (
    @Json(name = "title") val title: String,
    @Json(name = "subtitle") val subtitle: String,
    @Json(name = "link") val link: Link?
) : ProfilePageItem, SettingsPageItem
