/*
 * One legal info entry that pairs a Link with its title; both fields are required and non-null.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class LegalInfoItem(
    @Json(name = "link") val link: Link,
    @Json(name = "title") val title: String
)
