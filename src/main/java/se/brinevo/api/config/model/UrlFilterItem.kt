/*
 * Describes one URL rule by scheme, host and path, each optional, with a reassignable path.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlFilterItem(
    @Json(name = "scheme") val scheme: String?,
    @Json(name = "host") val host: String?,
    @Json(name = "path") var path: String?
)
