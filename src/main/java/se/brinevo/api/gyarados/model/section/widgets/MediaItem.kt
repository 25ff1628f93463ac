package se.brinevo.api.gyarados.model.section.widgets

/**
 * A media entry, an image or a web-TV article, chosen by its "type" in MediaItemAdapterFactory.
 * It has no members.
 */
interface MediaItem

/**
 * Singleton standing in for media items that are not supported.
 */
object UnsupportedMediaItem : MediaItem
