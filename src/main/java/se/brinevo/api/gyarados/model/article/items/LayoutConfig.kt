/*
 * Holds the card layout for an item, which may be null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayoutConfig(
    val card: Card?
)
