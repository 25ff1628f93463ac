/*
 * Holds screen width and height, both required integers in JSON.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnScreen(
    val width: Int,
    val height: Int
)
