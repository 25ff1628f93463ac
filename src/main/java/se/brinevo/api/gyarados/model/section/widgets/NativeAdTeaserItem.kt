package se.brinevo.api.gyarados.model.section.widgets

/**
 * An item of a [NativeAdTeaserWidget], chosen by its "type" in
 * NativeAdTeaserWidgetItemAdapterFactory. It has no members.
 */
interface NativeAdTeaserItem
