/*
 * Order id, float value and payment, converted to JSON by BnOrderJsonAdapter.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnOrder(
    val id: String,
    val value: Float,
    val payment: BnPayment
)
