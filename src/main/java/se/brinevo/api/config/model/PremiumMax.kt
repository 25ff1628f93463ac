/*
 * Premium settings decoded from JSON: a required login URL and a required list of hosts.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PremiumMax(
    @Json(name = "loginUrl") val loginUrl: String,
    @Json(name = "hosts") val hosts: List<String>
)
