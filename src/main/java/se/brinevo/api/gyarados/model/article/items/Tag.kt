/*
 * Holds a tag's name and link; Moshi reads and writes it through TagJsonAdapter, and both fields
 * are required.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class Tag(
        @Json(name = "name")
        val name: String,

        @Json(name = "link")
        val link: Link
)
