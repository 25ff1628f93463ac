/*
 * Holds a list of tag strings, empty when "tags" is absent.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Velledex(
    @Json(name = "tags")
    val tags: List<String> = emptyList()
)
