/*
 * Holds a tracking user's id, login and subscription state; @Json maps snake_case keys such as
 * is_logged_in onto the properties.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnUser(
    val id: BnUserId?,
    @Json(name = "is_logged_in") val isLoggedIn: Boolean,
    @Json(name = "client_id") val clientID: String,
    @Json(name = "is_subscriber") val isSubscriber: Boolean?,
    @Json(name = "subscription_codes") val subscriptionCodes: List<String>?,
    val segment: List<String>?,
    val params: List<BnParam>?,
)
