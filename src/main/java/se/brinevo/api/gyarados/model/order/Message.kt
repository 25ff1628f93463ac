/*
 * Carries the status string from the message object of EntitlementsResponse.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message(
    @Json(name = "status")
    val status: String
)
