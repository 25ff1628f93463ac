/*
 * Flattens a tree of article items into one list of feed items, keeping their order. Preamble and
 * ArticleBody act as containers: their children are mapped recursively, with the container passed
 * as parentItem, which only the HtmlTag branch uses. Each other known item becomes a list through
 * the item factory. Unknown types and paywalls with no tracking info add nothing.
 */
package app.paywall

import app.feed.items.FeedItem
import app.feed.items.NativeArticleItemFactory
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.ArticleBody
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.article.items.Authors
import se.brinevo.api.gyarados.model.article.items.Headline
import se.brinevo.api.gyarados.model.article.items.Paywall
import se.brinevo.api.gyarados.model.article.items.Preamble
import se.brinevo.api.gyarados.model.article.items.PublishInfo
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag

class ArticleItemMapper(
    private val itemFactory: NativeArticleItemFactory
) {
    fun mapItems(
        article: AppPaywall,
        items: List<Any>,
        theme: ContentTheme,
        parentItem: Any? = null
    ): List<FeedItem> {
        // Each item becomes a list or null. Nulls are dropped and the rest are joined, and the
        // index is not used. For example, [Headline, ArticleBody[HtmlTag, Image], unknown] yields
        // the headline's items, then the tag's and the image's items, and nothing for the unknown
        // item.
        return items.mapIndexedNotNull { index, item ->
                val feedItem: List<FeedItem>? = when (item) {
                    is Preamble -> mapItems(
                        article,
                        item.items,
                        theme,
                        item
                    )
                    is ArticleBody -> mapItems(
                        article,
                        item.items,
                        theme,
                        item
                    )
                    is Headline -> itemFactory.createHeadline(item)
                    is PublishInfo -> itemFactory.createPublishInfo(item)
                    is ArticleBodyImage -> itemFactory.createBodyImage(item)
                    is Authors -> itemFactory.createAuthors(item)
                    is Paywall -> article.standardSettings?.trackingInfo?.let { trackingInfo ->
                        itemFactory.createPayWall(item, theme, trackingInfo)
                    }
                    is HtmlTag -> itemFactory.createHtmlTag(
                        item,
                         theme,
                        parentItem
                    )
                    else -> null
                }

                // Null here, whether from an unhandled type, a paywall with no tracking info or a
                // factory, drops this item.
                feedItem
            }
            .flatten()
    }
}
