/*
 * Holds optional light-mode and dark-mode SVG icons, mapped by Moshi from the lightMode and
 * darkMode JSON keys.
 */
package se.brinevo.api.gyarados.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.section.banner.SvgIcon

@JsonClass(generateAdapter = true)
data class EmptyIcon(
    @Json(name = "lightMode")
    val lightMode: SvgIcon?,
    @Json(name = "darkMode")
    val darkMode: SvgIcon?
)
