package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class HeaderTheme(
    @Json(name = "title") val title: Title,
    @HexColor @Json(name = "backgroundColor") val backgroundColor: Int,
    @HexColor @Json(name = "tintColor") val tintColor: Int,
    @HexColor @Json(name = "titleColor") val titleColor: Int,
    @Json(name = "menu") val menu: MenuTheme?,
) {
    // Declared outside the constructor, so it is not part of equals, hashCode or copy
    var borderColor: Int = 0
}
