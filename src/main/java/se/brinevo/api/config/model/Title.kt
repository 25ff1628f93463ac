/*
 * Holds a title's required text and an optional image for JSON mapping.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Title(
    @Json(name = "text") val text: String,
    @Json(name = "image") val image: BundledIcon?
)
