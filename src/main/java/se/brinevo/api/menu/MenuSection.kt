/*
 * Menu section model: JSON "label" fills listLabel, and "links" holds the section's menu items.
 */
package se.brinevo.api.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.model.MenuItem

@JsonClass(generateAdapter = true)
data class MenuSection(@Json(name = "label") val listLabel: String, @Json(name = "links") val links: List<MenuItem>)
