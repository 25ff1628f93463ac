/*
 * Holds one flash message's text plus an optional linked item, read from and written to JSON
 * through Moshi.
 */
package se.brinevo.api.gyarados.model.section.flashes

import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Flash(
	@Json(name = "messageText") val messageText: String,
	@Json(name = "linkedItem") val link: Link? = null
)
