/*
 * Wraps one required text string, read from the "text" key.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicContentPlaceholder(

	@Json(name = "text")
	val text: String

)
