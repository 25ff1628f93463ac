/*
 * Wraps the list of flash messages found under the JSON key items.
 */
package se.brinevo.api.gyarados.model.section.flashes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Flashes(
	@Json(name = "items") val flashItems: List<Flash>
)
