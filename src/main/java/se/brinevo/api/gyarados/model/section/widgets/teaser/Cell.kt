/*
 * Models one teaser cell: a required component list plus an optional link, mapped by
 * CellJsonAdapter.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Cell(
    @Json(name = "components") val components: List<Component>,
    @Json(name = "link") val link: Link?
)
