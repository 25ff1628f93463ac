/*
 * Token response where the access token and lifetime are required, while the refresh and id tokens
 * may be absent or null.
 */
package se.brinevo.api.bip.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tokens(
    @Json(name = "access_token")
    val accessToken: String,
    @Json(name = "expires_in")
    val expireIn: Long,
    @Json(name = "refresh_token")
    val refreshToken: String?,
    @Json(name = "id_token")
    val idToken: String?
)
