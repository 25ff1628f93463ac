/*
 * Holds an integer width and height, read from and written to JSON under those names.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SafeArea(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int
)
