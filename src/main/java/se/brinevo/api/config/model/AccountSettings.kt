/*
 * Describes account settings decoded from JSON with Moshi: a list of named groups, each flagged
 * for logged-out visibility and holding labelled options that carry a link and an optional asset
 * identifier.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class AccountSettings(
    @Json(name = "groups")
    val groups: List<Group> = emptyList()
) {

    @JsonClass(generateAdapter = true)
    data class Group(
        @Json(name = "groupName")
        val groupName: String,
        @Json(name = "visibleWhenLoggedOut")
        val visibleWhenLoggedOut: Boolean,
        @Json(name = "groupOptions")
        val groupOptions: List<GroupOption>
    )

    /**
     * assetIdentifier is the only nullable field across these classes.
     */
    @JsonClass(generateAdapter = true)
    data class GroupOption(
        @Json(name = "label")
        val label: String,
        @Json(name = "link")
        val link: Link,
        @Json(name = "assetIdentifier")
        val assetIdentifier: String?
    )
}
