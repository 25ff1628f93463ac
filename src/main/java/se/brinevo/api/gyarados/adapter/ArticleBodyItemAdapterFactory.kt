/*
 * Sets up the base factory for article body items: each "type" value in the table picks the class
 * Moshi decodes the object into, and anything unmatched becomes UnsupportedItem.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.article.items.Slideshow
import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariations
import se.brinevo.api.gyarados.model.article.items.bodyItems.FactBox
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.article.items.bodyItems.Spacing
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform

internal class ArticleBodyItemAdapterFactory : AbstractAdapterFactory<ArticleBodyItem>() {

    /**
     * The getter builds a new map on each read. Every string in HtmlTag.TYPES is added as a key
     * for HtmlTag. Where such a key equals a fixed entry, the HtmlTag pair replaces it, because
     * Map.plus lets later pairs win.
     */
    override val variants: Map<String, Class<out ArticleBodyItem>> get() = mapOf(
            "ad-space-multiplatform" to AdSpaceMultiPlatform::class.java,
            "ad-space" to AdSpaceMultiPlatform.AdSpace::class.java,
            "image" to ArticleBodyImage::class.java,
            "embed-widget-variations" to EmbedWidgetVariations::class.java,
            "factbox" to FactBox::class.java,
            "slideshow" to Slideshow::class.java,
            "spacing" to Spacing::class.java,
            "webtv-article" to WebTvArticle::class.java,
            "html-widget" to HtmlWidget::class.java
    ) + HtmlTag.TYPES.map { it to HtmlTag::class.java }

    override val type: Class<ArticleBodyItem> = ArticleBodyItem::class.java

    /**
     * UnsupportedItem is also the fallback in the article, column and embed-widget factories, so
     * it must implement all four base types.
     */
    override val unsupportedVariant: ArticleBodyItem = UnsupportedItem
}
