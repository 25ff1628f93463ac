/*
 * Pairs a required id value with a required system string.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnUserId(
    val value: String,
    val system: String
)
