/*
 * Sets up the base factory for top-level article items, mapping each "type" value to the class its
 * object decodes into. Keys are matched exactly and case-sensitively; a type that is not listed,
 * or a missing type, decodes to UnsupportedItem.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.AdditionalExits
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.ArticleBody
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.Author
import se.brinevo.api.gyarados.model.article.items.Authors
import se.brinevo.api.gyarados.model.article.items.Headline
import se.brinevo.api.gyarados.model.article.items.InlinePushOnboarding
import se.brinevo.api.gyarados.model.article.items.Paywall
import se.brinevo.api.gyarados.model.article.items.Placeholder
import se.brinevo.api.gyarados.model.article.items.Preamble
import se.brinevo.api.gyarados.model.article.items.PremiumBranding
import se.brinevo.api.gyarados.model.article.items.PublishInfo
import se.brinevo.api.gyarados.model.article.items.QualityBranding
import se.brinevo.api.gyarados.model.article.items.ShareContent
import se.brinevo.api.gyarados.model.article.items.Slideshow
import se.brinevo.api.gyarados.model.article.items.TagsList
import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform

internal class ArticleItemAdapterFactory : AbstractAdapterFactory<ArticleItem>() {

    /**
     * Only these keys count at this level: a "factbox" or "spacing" object, which the body-item
     * factory accepts, becomes UnsupportedItem here. The keys "ad-space-multiplatform",
     * "ad-space", "image", "html-widget", "slideshow" and "webtv-article" are also fixed entries
     * of the body-item factory. The getter builds a new map on each read.
     */
    override val variants: Map<String, Class<out ArticleItem>> get() = mapOf(
            "ad-space-multiplatform" to AdSpaceMultiPlatform::class.java,
            "ad-space" to AdSpaceMultiPlatform.AdSpace::class.java,
            "article-body" to ArticleBody::class.java,
            "image" to ArticleBodyImage::class.java,
            "author" to Author::class.java,
            "authors" to Authors::class.java,
            "article-headline" to Headline::class.java,
            "html-widget" to HtmlWidget::class.java,
            "inline-push-onboarding" to InlinePushOnboarding::class.java,
            "preamble" to Preamble::class.java,
            "publish-info" to PublishInfo::class.java,
            "quality-branding" to QualityBranding::class.java,
            "premium-branding" to PremiumBranding::class.java,
            "share-content" to ShareContent::class.java,
            "slideshow" to Slideshow::class.java,
            "tags-list" to TagsList::class.java,
            "webtv-article" to WebTvArticle::class.java,
            "paywall" to Paywall::class.java,
            "app-paywall" to AppPaywall::class.java,
            "additional-exits" to AdditionalExits::class.java,
            "placeholder" to Placeholder::class.java
    )

    /**
     * Decoding runs only for requests whose raw type is exactly ArticleItem; a request for a
     * subtype such as Headline goes to Moshi's own adapter for that class.
     */
    override val type: Class<ArticleItem> = ArticleItem::class.java

    /**
     * Returned for unknown types and for any variant that fails to parse.
     */
    override val unsupportedVariant: ArticleItem = UnsupportedItem
}
