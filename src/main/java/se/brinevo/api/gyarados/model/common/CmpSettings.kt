/*
 * Holds settings read from JSON: a required vendorId plus optional text, button text, vendor name
 * and source URL, each taken from the field of the same name.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CmpSettings(
        @Json(name = "vendorId")
        val vendorId: String,
        @Json(name = "text")
        val text: String?,
        @Json(name = "buttonText")
        val buttonText: String?,
        @Json(name = "vendorName")
        val vendorName: String?,
        @Json(name = "sourceUrl")
        val sourceUrl: String?
)
