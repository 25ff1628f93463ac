/*
 * Tracking settings decoded from JSON: a required batch size and a required list of vendor names.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnTrackingConfig(
    @Json(name = "batchSize") val batchSize: Int,
    @Json(name = "vendorsEnabled") val vendorsEnabled: List<String>
)
