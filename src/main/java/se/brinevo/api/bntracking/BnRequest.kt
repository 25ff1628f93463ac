/*
 * Top-level body holding the list of tracking events sent together.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnRequest(
    val requests: List<BnTrackingEvent>
)
