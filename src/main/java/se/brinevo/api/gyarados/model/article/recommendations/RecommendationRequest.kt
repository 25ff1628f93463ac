/*
 * Carries a required path and optional clientId and userId for recommendation requests, each under
 * a JSON key of the same name.
 */
package se.brinevo.api.gyarados.model.article.recommendations

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RecommendationRequest(
    @Json(name = "path") public val path: String,
    @Json(name = "clientId") public val clientId: String?,
    @Json(name = "userId") public val userId: String?
)
