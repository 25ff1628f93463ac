/*
 * Holds the client id and secret read from the registration response's client_id and client_secret
 * keys.
 */
package se.brinevo.api.bip.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientCredentials(
        @Json(name = "client_id")
        val clientId: String,
        @Json(name = "client_secret")
        val clientSecret: String)
