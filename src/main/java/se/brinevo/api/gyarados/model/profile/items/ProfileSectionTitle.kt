/*
 * Heading text that can appear in both profile and settings pages, because it implements both item
 * interfaces. It is serialized as {"text": ...}.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.profile.ProfilePageItem
import se.brinevo.api.gyarados.model.profile.SettingsPageItem

@JsonClass(generateAdapter = true)
data class ProfileSectionTitle(
  @Json(name = "text")
  val text: String
) : ProfilePageItem, SettingsPageItem
