package se.brinevo.api.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A menu of sections. The "items" key is required and non-null.
 */
@JsonClass(generateAdapter = true)
data class Menu(@Json(name = "items") val items: List<MenuSection>)
