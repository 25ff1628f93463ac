package se.brinevo.api.gyarados.model.profile

/**
 * An item of a [SettingsPage]. It has no members.
 */
interface SettingsPageItem
