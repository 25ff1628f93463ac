/*
 * Holds one magazine tile: icon and background resource ids plus an optional link.
 */
package se.brinevo.lib.lifestyle

import com.squareup.moshi.Json
import se.brinevo.api.gyarados.model.common.link.Link

data class Magazine(@Json(name = "iconRes") val iconRes: Int,
                    @Json(name = "backgroundRes") val backgroundRes: Int,
                    @Json(name = "link") val link: Link?) {
}
