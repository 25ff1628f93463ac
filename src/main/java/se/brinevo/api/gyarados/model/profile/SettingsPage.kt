/*
 * Settings screen model: an ordered list of SettingsPageItem entries under the JSON key items.
 */
package se.brinevo.api.gyarados.model.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsPage(
  @Json(name = "items")
  val items: List<SettingsPageItem>
)
