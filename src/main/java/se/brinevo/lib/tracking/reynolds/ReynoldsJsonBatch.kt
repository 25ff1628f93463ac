/*
 * Holds queued tracking hits, keyed by the millisecond time they were queued.
 */
package se.brinevo.lib.tracking.reynolds

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReynoldsJsonBatch(
    @Json(name = "events") val events: MutableMap<Long, String>
)
