/*
 * Holds the accountSource string that EntitlementsTrackingInfo reads from its googleAnalytics JSON
 * object.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntitlementsGA(
    @Json(name = "accountSource")
    val accountSource: String
)
