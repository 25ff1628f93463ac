/*
 * Converts native article content into feed items, and passes recommendation tag page items
 * straight to the factory. The factory, the ad manager and the web view argument are held for the
 * converter's lifetime and handed to each create call that needs them. Article-wide values such as
 * the link URL, the headline and the paywall tracking info come from the article argument, not
 * from the item being converted. Conversion is a depth-first walk: a container's children go
 * through the same method before its next sibling does, so the output keeps document order. Each
 * call returns a new list.
 */
package feed

import ads.DfpAdManager
import app.feed.items.FeedItem
import app.feed.items.NativeArticleItemFactory
import app.navigation2.Navigator
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.article.items.ArticleBody
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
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
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariations
import se.brinevo.api.gyarados.model.article.items.bodyItems.FactBox
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.article.items.bodyItems.Spacing
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.tag.TagPageItem

/**
 * Turns a native article's items into the feed items that ProductListAdapter shows, in the
 * article's order, through [NativeArticleItemFactory]. Preamble, article body and fact box
 * contents are converted in place, with their container as the parent of their HTML tags. Items
 * of other kinds show nothing.
 */
class ArticleConverter(
    private val itemFactory: NativeArticleItemFactory,
    private val dfpAdManager: DfpAdManager,
    private val webViewManager: Navigator
) {

    /**
     * Each branch yields a list of feed items, so one source item can become several items or
     * none, and flatten joins these lists in order; an unmatched kind maps to null and is skipped,
     * leaving no gap. The index passed to slideshows and web TV is the position within the list
     * being converted, not within the whole article: for [Headline, ArticleBody[HtmlTag,
     * Slideshow], Spacing], the slideshow gets 1, its place in the body. A fact box converts its
     * children first and receives them already built. Only the HtmlWidget variations of an embed
     * are kept, and a lone HtmlWidget is wrapped in a one-item list so that both go through
     * createHtmlWidgets. Top-level HTML tags get a null parent.
     */
    fun convert(article: StandardArticle, items: List<Any>, theme: ContentTheme, parentItem: Any? = null): List<FeedItem> =
        items.mapIndexedNotNull { index, item ->
            when (item) {
                is Preamble -> convert(article, item.items, theme, item)
                is ArticleBody -> convert(article, item.items, theme, item)
                is FactBox -> itemFactory.createFactBox(item, theme, convert(article, item.items, theme, item))
                is Headline -> itemFactory.createHeadline(item)
                is PublishInfo -> itemFactory.createPublishInfo(item)
                is ArticleBodyImage -> itemFactory.createBodyImage(item)
                is Authors -> itemFactory.createAuthors(item)
                is HtmlTag -> itemFactory.createHtmlTag(item, theme, parentItem)
                is Slideshow -> itemFactory.createSlideshow(item, index, article.linkUrl)
                is TagsList -> itemFactory.createTagsList(item)
                is ShareContent -> itemFactory.createShareButtons(item, article.linkUrl, article.headline)
                is Paywall -> itemFactory.createPayWall(item, theme, article.settings.trackingInfo)
                is PremiumBranding -> itemFactory.createPremiumBranding(item, theme)
                is QualityBranding -> itemFactory.createQualityBranding(item, theme)
                is InlinePushOnboarding -> itemFactory.createPushOnboarding(item)
                is Placeholder -> itemFactory.createPlaceholder(item)
                is WebTvArticle -> itemFactory.createWebTv(item, article, index)
                is AdSpaceMultiPlatform -> itemFactory.createAds(item, article, dfpAdManager)
                is HtmlWidget -> itemFactory.createHtmlWidgets(listOf(item), article.linkUrl, webViewManager)
                is EmbedWidgetVariations -> itemFactory.createHtmlWidgets(
                    item.variations.filterIsInstance<HtmlWidget>(), article.linkUrl, webViewManager
                )
                is Spacing -> itemFactory.createSpacer()
                else -> null
            }
        }.flatten()

    /** Recommendations come as tag page items: a headline and teasers. */
    fun convertItems(items: List<TagPageItem>, theme: ContentTheme): List<FeedItem> =
        itemFactory.createTagPage(items, theme)
}
