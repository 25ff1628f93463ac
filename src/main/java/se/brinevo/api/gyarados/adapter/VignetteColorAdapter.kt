/*
 * Maps Vignette.Text.Color to and from JSON for Moshi; reading matches constant names without
 * regard to case, and writing emits the name in lower case.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

class VignetteColorAdapter {
    @FromJson
    fun fromJson(string: String): Vignette.Text.Color =
        try {
            // Unmatched text throws here and reads as UNKNOWN, which is then written back as
            // "unknown".
            Vignette.Text.Color.valueOf(string.uppercase())
        } catch (e: Throwable) {
            Vignette.Text.Color.UNKNOWN
        }

    @ToJson
    fun toJson(color: Vignette.Text.Color): String = color.name.lowercase()
}
