package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The size an ad slot takes before its ad has loaded. Both keys are required.
 */
@JsonClass(generateAdapter = true)
data class AdInitialSize(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int
)
