/*
 * Holds one menu entry parsed from JSON: a required title and link, and an optional icon read from
 * the assetIdentifier key.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class MenuItem(
    @Json(name = "title") val title: String,
    @Json(name = "link") val link: Link,
    @Json(name = "assetIdentifier") val menuIcon: MenuIcon?
) : ListItem
