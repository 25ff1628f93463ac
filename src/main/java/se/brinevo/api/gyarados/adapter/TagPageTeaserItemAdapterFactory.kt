/*
 * Supplies AbstractAdapterFactory with the TagPageTeaserItem base type, the UnsupportedItem
 * fallback and one key, "tag-page-teaser", for TagPageTeaser.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.tag.TagPageTeaser
import se.brinevo.api.gyarados.model.tag.TagPageTeaserItem

class TagPageTeaserItemAdapterFactory : AbstractAdapterFactory<TagPageTeaserItem>() {
    override val type = TagPageTeaserItem::class.java
    /**
     * The getter returns the same UnsupportedItem object on every access, so it acts like a stored
     * value.
     */
    override val unsupportedVariant: TagPageTeaserItem
        get() = UnsupportedItem

    override val variants: Map<String, Class<out TagPageTeaserItem>> get() =
        mapOf("tag-page-teaser" to TagPageTeaser::class.java)
}
