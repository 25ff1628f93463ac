package se.brinevo.api.gyarados.model.section.widgets

/**
 * Singleton standing in for ad teaser items that are not supported.
 */
object UnsupportedAdTeaser : NativeAdTeaserItem
