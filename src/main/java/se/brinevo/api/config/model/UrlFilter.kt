/*
 * Pairs a required list of allow rules with an optional list of deny rules.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlFilter(
    @Json(name = "allow") val allow: List<UrlFilterItem>,
    @Json(name = "deny") val deny: List<UrlFilterItem>?
)
