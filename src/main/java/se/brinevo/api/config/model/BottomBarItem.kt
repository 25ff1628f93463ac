/*
 * One bottom bar entry read from JSON: a title, an icon under the assetIdentifier key, and a link,
 * all non-null.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class BottomBarItem(
    @Json(name = "title")
    val title: String,
    @Json(name = "assetIdentifier")
    val menuIcon: MenuIcon,
    @Json(name = "link")
    val link: Link
)
