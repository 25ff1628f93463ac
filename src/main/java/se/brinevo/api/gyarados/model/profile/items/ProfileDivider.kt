/*
 * Separator entry in a profile page, identified only by its id string.
 */
package se.brinevo.api.gyarados.model.profile.items

import se.brinevo.api.gyarados.model.profile.ProfilePageItem

data class ProfileDivider(val id: String) : ProfilePageItem
