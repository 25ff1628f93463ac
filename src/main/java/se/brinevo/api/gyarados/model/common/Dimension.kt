package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An ad size in dp. Both keys are required.
 */
@JsonClass(generateAdapter = true)
data class Dimension(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int
)
