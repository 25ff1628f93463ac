/*
 * Response body of the segment lookup; both fields are required when parsing.
 */
package se.brinevo.api.deliverance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeliveranceMarketingSegments(
  @Json(name = "message") val message: String,
  @Json(name = "marketing_segments") val marketingSegments: List<String>
)
