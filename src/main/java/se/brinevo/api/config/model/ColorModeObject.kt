/*
 * A named color with a required light-mode value and an optional dark-mode value, both read
 * through adapters qualified by @HexColor.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class ColorModeObject(
    @Json(name = "identifier") val identifier: String,
    @Json(name = "darkMode") @HexColor val darkModeColor: Int?,
    @Json(name = "lightMode") @HexColor val lightModeColor: Int
)
