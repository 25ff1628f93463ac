/*
 * Describes an engagement event; type falls back to "link click" when omitted, and it can be
 * reassigned.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnEngagement(
        var type: String = "link click",
        @Json(name = "component") val component: BnComponent?,
        @Json(name = "destination") val destination: BnDestination?
)
