/*
 * Holds an SVG icon with its svg string, integer width and height, and an optional background
 * color read through the HexColor qualifier, and Moshi pairs it with SvgIconJsonAdapter.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class SvgIcon(
        @Json(name = "svg")
        val svg: String,

        @Json(name = "width")
        val width: Int,

        @Json(name = "height")
        val height: Int,

        @Json(name = "backgroundColor")
        @HexColor
        val backgroundColor: Int?
)
