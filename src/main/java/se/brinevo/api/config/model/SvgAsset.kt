/*
 * Holds one SVG image entry: an id, its markup, an optional dark-mode variant and integer width
 * and height, each mapped to a JSON key of the same name.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SvgAsset(
    @Json(name = "id")
    val id: String,
    @Json(name = "svg")
    val svg: String,
    @Json(name = "svgDarkmode")
    val svgDarkmode: String?,
    @Json(name = "width")
    val width: Int,
    @Json(name = "height")
    val height: Int
)
