package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A group of push tags. The pushTags array is required.
 */
@JsonClass(generateAdapter = true)
data class PushCategory(
    @Json(name = "pushTags") val pushTags: List<PushTag>
)
