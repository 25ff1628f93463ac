/*
 * Page theme model whose four JSON keys are all required and non-null, named like the properties.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageTheme(
    @Json(name = "id") val id: String,
    @Json(name = "urlFilter") val urlFilter: UrlFilter,
    @Json(name = "header") val header: HeaderTheme,
    @Json(name = "content") val content: ContentTheme
)
