package se.brinevo.api.gyarados.model.tag

/**
 * An item of [TagPageTeasers], chosen by its "type" in TagPageTeaserItemAdapterFactory. It has no
 * members.
 */
interface TagPageTeaserItem
