/*
 * Three content colors, each read from a hex string through the HexColor qualifier and stored as
 * an Int.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class ContentTheme(
    @Json(name = "tintColor")
    @HexColor
    val tintColor: Int,
    @Json(name = "backgroundColor")
    @HexColor
    val backgroundColor: Int,
    @Json(name = "borderColor")
    @HexColor
    val borderColor: Int
)
