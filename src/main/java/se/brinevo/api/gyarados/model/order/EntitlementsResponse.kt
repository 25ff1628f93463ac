/*
 * Models the entitlements reply for Moshi; isSubscriber must be present, while message and
 * trackingInfo may be null or absent.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntitlementsResponse(
    @Json(name = "isSubscriber")
    val isSubscriber: Boolean,
    @Json(name = "message")
    val message: Message?,
    @Json(name = "trackingInfo")
    val trackingInfo: EntitlementsTrackingInfo?
)
