/*
 * Holds a single required asset identifier string read from JSON.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CloseButton(
    @Json(name = "assetIdentifier") val assetIdentifier: String
)
