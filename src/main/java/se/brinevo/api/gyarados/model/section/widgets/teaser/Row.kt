/*
 * Models one row as a layout, an optional link and a list of cells, bound to the JSON keys layout,
 * link and cells.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Row(
    @Json(name = "layout")
    public val layout: Layout,
    @Json(name = "link")
    public val link: Link?,
    @Json(name = "cells")
    public val cells: List<Cell>,
) {
    /**
     * Each constant carries a parameterName string that is separate from the constant's own name.
     */
    public enum class Layout(public val parameterName: String) {
        L100("100"),
        L5050("50-50"),
        L3366("33-66"),
        L6633("66-33"),
        UNKNOWN("");
    }
}
