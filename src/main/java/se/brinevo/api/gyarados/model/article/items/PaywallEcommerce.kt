/*
 * Holds the campaign object of a paywall ecommerce entry, read from the required key campaign.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.bntracking.BnCampaign

@JsonClass(generateAdapter = true)
data class PaywallEcommerce(
    @Json(name = "campaign")
    val campaign: BnCampaign,
)
