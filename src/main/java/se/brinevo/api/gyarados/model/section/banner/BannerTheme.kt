/*
 * Holds one banner color theme: the background and text colors as Int values marked @HexColor, an
 * optional left icon and a required close icon.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
internal data class BannerTheme(
        @Json(name = "backgroundColor") @HexColor val backgroundColor: Int,
        @Json(name = "textColor") @HexColor val textColor: Int,
        @Json(name = "leftIcon") val leftIcon: SvgIcon?,
        @Json(name = "closeIcon") val closeIcon: SvgIcon
)
