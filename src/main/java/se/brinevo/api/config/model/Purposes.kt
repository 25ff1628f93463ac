/*
 * Plain class rather than a data class, so instances compare by identity and get no generated copy
 * or toString.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Purposes(
    @Json(name = "geolocation") val geolocation: String?,
    @Json(name = "adsgeolocation")  val adsgeolocation: String?,
    @Json(name = "embeds")  val embeds: String?
)
