/*
 * Holds commerce tracking data; of its four properties only order may be null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnEcommerce(
    val currency: String,
    val order: BnOrder?,
    val products: List<BnProduct>,
    val campaign: BnCampaign
)
