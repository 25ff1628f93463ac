package se.brinevo.api.gyarados.model.section

/**
 * ColumnItem represents a generic item that can be placed inside a [Column].
 */
interface ColumnItem
