/*
 * Device description of category, OS and screen, serialized through a Moshi-generated adapter.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnDevice(
    val category: String,
    val os: BnOS,
    val screen: BnScreen
)
