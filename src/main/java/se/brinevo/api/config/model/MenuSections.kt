/*
 * Models the menu as a list of sections, each with an optional heading and its menu items; a
 * missing sections key yields an empty list.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuSections(
        @Json(name = "sections") val sections: List<MenuSection> = emptyList()
) {

    @JsonClass(generateAdapter = true)
    data class MenuSection(
        @Json(name = "title") val title: String?,
        @Json(name = "menuItems") val menuItems: List<MenuItem>
    )
}
