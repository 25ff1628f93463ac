/*
 * Holds vendor, purpose and allowed-domain data read from JSON; each field is null when its key is
 * absent or null.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CmpConfig(
    @Json(name = "vendors")
    val vendors: Vendors?,
    @Json(name = "purposes")
    val purposes: Purposes?,
    @Json(name = "allowedDomains")
    val allowedDomains: List<String>?
)
