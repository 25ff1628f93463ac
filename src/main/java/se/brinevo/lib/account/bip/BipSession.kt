package se.brinevo.lib.account.bip

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.bip.models.ClientCredentials
import se.brinevo.api.bip.models.Tokens

/**
 * A BipSession holds the dynamic client credentials and the tokens of a session
 */
@JsonClass(generateAdapter = true)
data class BipSession(
    @Json(name = "dynamicClientCredentials")
    val dynamicClientCredentials: ClientCredentials,
    @Json(name = "tokens")
    val tokens: Tokens
)
