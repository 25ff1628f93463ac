/*
 * Maps the JSON key "context" to the Kotlin property pageType.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleAnalytics(
        @Json(name = "context") val pageType: String
)
