package se.brinevo.api.config.model

/**
 * A row of the menu list: a [MenuItem], a [MenuDivider] or a [MenuDividerTitle]. It has no
 * members.
 */
interface ListItem
