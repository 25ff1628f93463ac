/*
 * Supplies AbstractAdapterFactory with the TagPageItem base type, the UnsupportedItem fallback and
 * string keys for the headline, description and teasers classes.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.tag.TagPageDescription
import se.brinevo.api.gyarados.model.tag.TagPageHeadline
import se.brinevo.api.gyarados.model.tag.TagPageItem
import se.brinevo.api.gyarados.model.tag.TagPageTeasers

class TagPageAdapterFactory : AbstractAdapterFactory<TagPageItem>() {
    override val type = TagPageItem::class.java
    /**
     * The same UnsupportedItem object is also the fallback in TagPageTeaserItemAdapterFactory, so
     * it must be both a TagPageItem and a TagPageTeaserItem.
     */
    override val unsupportedVariant: TagPageItem = UnsupportedItem

    override val variants: Map<String, Class<out TagPageItem>> get() = mapOf("tag-page-headline" to TagPageHeadline::class.java,
            "tag-page-description" to TagPageDescription::class.java,
            "tag-page-teasers" to TagPageTeasers::class.java)
}
