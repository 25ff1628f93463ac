/*
 * Pairs a required asset identifier string with required text, both mapped to same-named JSON
 * keys.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DescriptionListItem(
    @Json(name = "assetIdentifier") var assetIdentifier: String,
    @Json(name = "text") var text: String
)
