/*
 * JSON model for a push tag. The keys requiresGeo and default map to renamed properties, and
 * isDefault is false when the default key is absent.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushTag(
    @Json(name = "tag") val tag: String,
    @Json(name = "title") val title: String,
    @Json(name = "dailyPushes") val dailyPushes: Int,
    @Json(name = "requiresGeo") val requiresGeoPermission: Boolean,
    @Json(name = "default") val isDefault: Boolean = false,
    @Json(name = "replace") val replace: List<String>?
)
