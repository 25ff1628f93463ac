/*
 * Request body sent at registration, carrying a software id that defaults to "brinevo-app".
 */
package se.brinevo.api.bip.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SoftwareId(
        @Json(name = "software_id")
        val softwareId: String = "brinevo-app"
)
