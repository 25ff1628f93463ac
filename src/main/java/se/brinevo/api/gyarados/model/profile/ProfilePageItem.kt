package se.brinevo.api.gyarados.model.profile

/**
 * An item of a [ProfilePage]. It has no members.
 */
interface ProfilePageItem
