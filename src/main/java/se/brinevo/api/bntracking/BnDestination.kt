/*
 * Destination record with JSON keys title, url and type; url defaults to "N/A" when absent.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnDestination(
    @Json(name = "title") val title: String?,

    @Json(name = "url") var url: String = "N/A",

    @Json(name = "type") val type: String?
)
