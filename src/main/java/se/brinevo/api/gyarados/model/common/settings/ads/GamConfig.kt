/*
 * Holds a url string and a map of string parameters, both required when read from JSON.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GamConfig(
        @Json(name = "url") val url: String,
        @Json(name = "params") val params: Map<String, String?>
) {
}
