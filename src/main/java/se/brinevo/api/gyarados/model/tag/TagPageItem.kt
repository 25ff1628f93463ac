package se.brinevo.api.gyarados.model.tag

/**
 * An item of a [TagPage], chosen by its "type" in TagPageAdapterFactory. It has no members.
 */
interface TagPageItem
