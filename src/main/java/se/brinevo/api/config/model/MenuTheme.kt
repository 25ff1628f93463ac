/*
 * Describes the menu's colors and an optional item list. Both colors are Int fields marked
 * HexColor, so their JSON form depends on the adapter for that qualifier.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class MenuTheme(
    @Json(name = "textColor")
    @HexColor
    val textColor: Int,
    @Json(name = "backgroundColor")
    @HexColor
    val backgroundColor: Int,
    @Json(name = "items")
    val items: List<MenuItem>?
)
