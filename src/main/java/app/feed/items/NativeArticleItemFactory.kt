/*
 * Turns parsed article model items (text tags, images, slideshows, videos, ads, paywalls, widgets,
 * push prompts, tag pages) into lists of FeedItem rows for an article feed. Each public create
 * method takes one model item plus theme, index or URL context and returns a list, or null where
 * the item should produce no row. The instance keeps state across calls: an autoplay flag that
 * createWebTv clears after the first video that autoplays, cached paywall product details, a
 * once-only flag for paywall plan-click tracking, and the last push tag whose impression was
 * tracked. Index 0 marks an article's first item, which changes the fullscreen and tablet-layout
 * decisions.
 */
package app.feed.items

import android.content.SharedPreferences
import android.os.Bundle
import app.billing.InAppBillingClient
import app.billing.SubscriptionDetails
import app.util.ConnectivityMonitor
import app.extensions.applySpan
import app.extensions.toVideoPlayerData
import app.injection.FeatureJudge
import logging.Logger
import app.navigation2.Navigator
import app.overlay.sha256
import app.push.PushTagManager
import styledtext.StyleSpans
import styledtext.TextStyler
import app.tracking.purchase.AdTracker
import ads.DfpAdManager
import ads.DfpAdPos
import consent.CmpView
import sizing.AdFacade
import tracking.EventTracker
import app.video.Stream
import app.video.VideoQuality
import kotlinx.coroutines.runBlocking
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.article.StandardArticle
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
import se.brinevo.api.gyarados.model.article.items.bodyItems.FactBox
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.tag.TagPageHeadline
import se.brinevo.api.gyarados.model.tag.TagPageItem
import se.brinevo.api.gyarados.model.tag.TagPageTeaser
import se.brinevo.api.gyarados.model.tag.TagPageTeasers

class NativeArticleItemFactory(
    private val screenConfiguration: ConnectivityMonitor,
    private val tablet: Boolean,
    private val styledTextTransformer: TextStyler,
    private val inAppBillingClient: InAppBillingClient,
    private val billingTracker: AdTracker,
    private val fontSizeScaler: AdFacade,
    private val pushTagManager: PushTagManager,
    private val pageTracker: EventTracker,
    private val featureJudge: FeatureJudge,
    private val prefs: SharedPreferences,
    private val deviceInfo: ConnectivityMonitor,
    private val cmpManager: CmpView
) {
    /**
     * Push tag whose impression was last tracked; the PushItem callback compares against it so
     * repeated calls for the same tag don't track again.
     */
    private var lastPushTag: PushTag? = null
    /**
     * Despite its name, this guards billingTracker.trackPlanClick in createPayWall so the plan
     * click is tracked once per factory instance.
     */
    private var pushOnboardingShown = false
    /**
     * Starts true; createWebTv sets it to false after an autoplaying video, so later videos don't
     * autoplay until setAutoPlayEnabled(true) is called.
     */
    private var autoPlayEnabled: Boolean = true
    /**
     * Last product details fetched; createPayWall falls back to this list when a billing query
     * throws, so it is empty until a query succeeds.
     */
    private var paywallItems: List<SubscriptionDetails> = emptyList()

    /**
     * Either ad space may be null, and createAds returns null in that case.
     */
    private fun selectAdSpace(platform: AdSpaceMultiPlatform): AdSpaceMultiPlatform.AdSpace? {
        return if (tablet) {
            platform.dfp.tablet
        } else {
            platform.dfp.mobile
        }
    }

    /**
     * Example: on a tablet, index 0 gives false and index 3 gives true; on a phone it is always
     * false.
     */
    private fun isTabletLayout(index: Int) = run { tablet && !isFirstIndex(index) }

    /**
     * All three must hold: the caller's allowance, the video's own autoPlay flag and the feature
     * toggle.
     */
    private fun shouldAutoPlay(article: WebTvArticle, autoPlayAllowed: Boolean): Boolean {
        return autoPlayAllowed &&
                article.autoPlay && featureJudge.isAutoplayEnabled
    }

    /**
     * Landscape always allows fullscreen; in portrait only tablets do, and never for the item at
     * index 0.
     */
    private fun isFullscreenAllowed(index: Int) = if (screenConfiguration.isLandscape()) {
        true
    } else {
        !isFirstIndex(index) && tablet
    }

    private fun createQuote(text: String) =
        listOf(FeedItem.BlockQuoteItem(text))

    /**
     * A supported widget becomes a web view item keyed by the SHA-256 of its content; an
     * unsupported one becomes a consent placeholder built from its CMP settings.
     */
    private fun createWidgetItem(
        widget: HtmlWidget,
        linkUrl: String,
        webViewManager: Navigator
    ): FeedItem? {
        val isBlockedItem = cmpManager.isBlockedDomain(widget.cmpSettings.vendorId)
        if (!isBlockedItem) {
            return null
        }
        val isSupported = cmpManager.isSupportedWidget(widget)
        return if (isSupported) {
            FeedItem.HtmlWidgetItem(
                linkUrl,
                widget.content,
                webViewManager,
                sha256(widget.content),
                cmpManager.hasLocationPermission()
            )
        } else {
            FeedItem.NoConsentItem(widget.cmpSettings)
        }
    }

    private fun createHtmlTagItems(
        tag: HtmlTag,
        tintColor: Int,
        isPreamble: Boolean
    ): List<FeedItem.ParagraphItem> {
        // Only P uses the system font; headings and blockquotes use the Siri family.
        val fontFamily = if (tag.type == HtmlTag.Type.P) {
            FeedItem.ParagraphItem.FontFamily.System
        } else {
            FeedItem.ParagraphItem.FontFamily.Siri
        }
        // Base sizes drop by 2 from H1 (26) to H5 (18), and H6, P and BLOCKQUOTE share 16; the
        // when is exhaustive, so adding a Type forces a size here.
        val defaultSize = when (tag.type) {
            HtmlTag.Type.H1 -> 26
            HtmlTag.Type.H2 -> 24
            HtmlTag.Type.H3 -> 22
            HtmlTag.Type.H4 -> 20
            HtmlTag.Type.H5 -> 18
            HtmlTag.Type.H6, HtmlTag.Type.P, HtmlTag.Type.BLOCKQUOTE -> 16
        }

        val htmlSpannable = styledTextTransformer.toSpannable(tag, tintColor)
        // The base size goes through fontSizeScaler.getSize, and the result is applied as an
        // absolute size span over the whole spannable.
        val scale = fontSizeScaler.getSize(defaultSize)
        htmlSpannable.applySpan(StyleSpans.createAbsoluteSizeSpan(scale))
        // The third argument is 1 for preamble paragraphs and 0 for all others.
        return listOf(
            FeedItem.ParagraphItem(
                htmlSpannable,
                fontFamily,
                if (isPreamble) 1 else 0
            )
        )
    }

    fun createTagsList(item: TagsList): List<FeedItem> =
        listOf(FeedItem.TagsItem(item.headline, item.items))

    fun createWebTv(
        webTv: WebTvArticle,
        article: StandardArticle,
        index: Int
    ): List<FeedItem> {
        // A video without streams yields no row at all.
        if (webTv.videoStreams.isEmpty()) {
            return emptyList()
        }

        // Copies the article's video count into the video's own tracking info, changing webTv in
        // place.
        webTv.settings.trackingInfo.numberOfVideos = article.settings.trackingInfo.numberOfVideos
        val pageLevels = article.settings.trackingInfo.pageLevels ?: emptyList()
        // The flag must be read before it is cleared below, or this first video would not autoplay
        // either.
        val autoPlay = shouldAutoPlay(webTv, isAutoPlayEnabled())
        if (autoPlay) {
            // Disable autoplay for the rest of the article
            setAutoPlayEnabled(false)
        }
        // Tablets get 16:9 players and phones 1:1.
        val videoData = webTv.toVideoPlayerData(
            pageLevels,
            autoPlay,
            if (tablet) AspectRatio.SIXTEEN_BY_NINE else AspectRatio.ONE_BY_ONE,
            article.linkUrl
        )
        // Combines the quality saved in prefs with whether the device is on Wi-Fi.
        val videoQuality = VideoQuality(VideoQuality.getSavedQuality(prefs), deviceInfo.isOnWifi)
        val stream = Stream.fromVideoContent(videoData, false, webTv.durationFormatted, videoQuality)
        // Skips building the log string when no logging tree is planted.
        if (Logger.treeCount() > 0) {
            Logger.log(null, "VideoLog NativeArticleConverter.createWebTV() stream=$stream")
        }
        return listOf(FeedItem.VideoItem(stream, webTv.headline, isFullscreenAllowed(index)))
    }

    fun isAutoPlayEnabled(): Boolean {
        return autoPlayEnabled
    }

    fun setAutoPlayEnabled(enabled: Boolean) {
        autoPlayEnabled = enabled
    }

    /**
     * Returns null when no ad space exists for this device type or the article has ads disabled;
     * the ad space is checked first.
     */
    fun createAds(
        adSpacePlatform: AdSpaceMultiPlatform,
        article: StandardArticle,
        dfpAdManager: DfpAdManager
    ): List<FeedItem>? {
        val adSpace = selectAdSpace(adSpacePlatform) ?: return null
        if (article.settings.ads.adsDisabled) {
            // disable ads
            return null
        }

        val adConfig = DfpAdPos(adSpace.pos, adSpace.slotName, adSpace.initialSize)

        // The same manager is also passed into the item along with the ad object.
        val adObject = dfpAdManager.getOrCreateAd(adConfig)
        return listOf(FeedItem.DfpAdItem(dfpAdManager, adSpace, true, adObject))
    }

    fun createAuthors(item: Authors): List<FeedItem> = item.items.map {
        FeedItem.AuthorItem(it)
    }

    fun createDivider() = listOf(FeedItem.SpacerItem)

    /**
     * An optional headline is upper-cased, rendered as an H5 paragraph (base size 18) and placed
     * before the child items, and everything is wrapped in a single FactBoxItem.
     */
    fun createFactBox(
        item: FactBox,
        theme: ContentTheme,
        factBoxItems: List<FeedItem>
    ): List<FeedItem.FactBoxItem> {
        val headlineItems = item.headline?.let {
            createHtmlTagItems(HtmlTag(HtmlTag.Type.H5, it.uppercase(), emptyList()), theme.tintColor, false)
        } ?: emptyList()

        val combinedItems = headlineItems + factBoxItems
        return listOf(FeedItem.FactBoxItem(combinedItems))
    }

    fun createHeadline(item: Headline): List<FeedItem> = listOf(FeedItem.HeadlineItem(item.text))

    /**
     * Blockquotes become plain quote items with no styling or sizing; every other tag is styled,
     * and counts as preamble only when parent is a Preamble.
     */
    fun createHtmlTag(item: HtmlTag, theme: ContentTheme, parent: Any?): List<FeedItem> = run {
        if (item.type == HtmlTag.Type.BLOCKQUOTE) {
            createQuote(item.text)
        } else {
            createHtmlTagItems(item, theme.tintColor, parent is Preamble)
        }
    }

    /**
     * mapNotNull drops every widget for which createWidgetItem returns null.
     */
    fun createHtmlWidgets(
        items: List<HtmlWidget>,
        linkUrl: String,
        webViewManager: Navigator
    ): List<FeedItem> = items.mapNotNull {
        createWidgetItem(
            it,
            linkUrl,
            webViewManager
        )
    }

    fun createPayWall(
        payWall: Paywall,
        theme: ContentTheme,
        trackingInfo: StandardTrackingInfo
    ): List<FeedItem> {
        // runBlocking holds the calling thread until the billing query finishes; runCatching turns
        // any thrown exception into the previous paywallItems.
        runBlocking {
            paywallItems = runCatching {
                inAppBillingClient.querySkuDetails(
                    inAppBillingClient.filterSkus(
                        payWall.products.map {
                            it.productId
                        }
                    )
                )
            }.getOrDefault(paywallItems)
        }
        // Tracks with whatever list is current, which may be the cached or empty fallback.
        if (!pushOnboardingShown) {
            billingTracker.trackPlanClick(paywallItems, trackingInfo)
            pushOnboardingShown = true
        }
        // The first product serves as the default selection, null when the list is empty; the full
        // list and the styler are passed along too.
        return listOf(
            FeedItem.PayWallItem(
                payWall,
                styledTextTransformer.styleItem(payWall.description,
                    theme.tintColor, true),
                styledTextTransformer.styleItem(payWall.policyText.items, theme.tintColor, true),
                paywallItems.firstOrNull(),
                paywallItems,
                styledTextTransformer,
                theme
            )
        )
    }

    /**
     * Body images default to 16:9 and never use the tablet picture layout.
     */
    fun createBodyImage(item: ArticleBodyImage): List<FeedItem> {
        return listOf(
            FeedItem.PictureItem(
                item.image,
                item.authorName,
                item.label,
                item.text,
                item.preferredAspectRatio ?: AspectRatio.SIXTEEN_BY_NINE,
                false
            )
        )
    }

    fun createPlaceholder(item: Placeholder): List<FeedItem> =
        listOf(FeedItem.PlaceHolderItem(item.placeholderFor))

    fun createPremiumBranding(item: PremiumBranding, theme: ContentTheme): List<FeedItem> =
        listOf(FeedItem.PremiumBrandingItem(styledTextTransformer.toCharSequence(item.text,
            theme.tintColor)))

    fun createPublishInfo(item: PublishInfo): List<FeedItem> =
        listOf(FeedItem.PublishDateItem(item.publishDate, item.updateDate))

    /**
     * Picks the first unsubscribed tag that the item lists; if there is none, returns null and no
     * prompt row is made.
     */
    fun createPushOnboarding(item: InlinePushOnboarding): List<FeedItem.PushItem>? {
        val pushItem = pushTagManager.getUnsubscribedTags().firstOrNull { item.pushTags.contains(it.tag) } ?: return null
        // The callback may run many times; it tracks an impression only when the tag differs from
        // the last one tracked.
        return listOf(FeedItem.PushItem(pushItem) {
            if (lastPushTag == null || lastPushTag != pushItem) {
                pageTracker.trackEvent("inline_push_onboarding", "impression", pushItem.tag)
                lastPushTag = pushItem
            }
        })
    }

    fun createQualityBranding(
        item: QualityBranding,
        theme: ContentTheme
    ): List<FeedItem> =
        listOf(FeedItem.QualityBrandingItem(styledTextTransformer.toCharSequence(item.styledText,
            theme.tintColor)))

    /**
     * Headlines map to one item each, and teaser groups expand to one item per TagPageTeaser with
     * other entries filtered out; any other item kind adds nothing. A missing sub-headline becomes
     * an empty string.
     */
    fun createTagPage(items: List<TagPageItem>, theme: ContentTheme): List<FeedItem> {
        return items.flatMap {
            when (it) {
                is TagPageHeadline -> listOf(FeedItem.TagPageHeadlineItem(it.text))
                is TagPageTeasers -> it.items.filterIsInstance<TagPageTeaser>().map { item ->
                    val subHeadline = item.subHeadline?.let { headline ->
                        styledTextTransformer.styleItem(listOf(headline), theme.tintColor, false)
                    } ?: ""
                    FeedItem.TagPageTeaserItem(item, subHeadline)
                }

                else -> emptyList()
            }
        }
    }

    /**
     * A null headline is shared as an empty string.
     */
    fun createShareButtons(
        item: ShareContent,
        linkUrl: String,
        headline: String?
    ): List<FeedItem> {
        return listOf(
            FeedItem.ShareItem(
                linkUrl,
                headline ?: "",
                item.placement
            )
        )
    }

    /**
     * Each picture defaults to 16:9 and uses the tablet layout only on tablets when index is not
     * 0.
     */
    fun createSlideshow(slideShow: Slideshow, index: Int, contentUrl: String): List<FeedItem> {
        val items = slideShow.items.map {
            val aspectRatio = it.preferredAspectRatio ?: AspectRatio.SIXTEEN_BY_NINE
            FeedItem.PictureItem(
                it.image,
                it.authorName,
                it.label,
                it.text,
                aspectRatio,
                isTabletLayout(index)
            )
        }
        // Example: one picture yields a bare PictureItem, while zero or two or more pictures yield
        // a SlideShowItem.
        val slideShowItem: FeedItem = if (items.size == 1) {
            // A single picture is shown on its own instead of as a slideshow
            items.single()
        } else {
            // The bundle carries the content URL, headline and raw slideshow items; the items are
            // copied into an ArrayList because putSerializable needs a Serializable.
            val bundle = Bundle()
            bundle.putString("url", contentUrl)
            bundle.putString("headline", slideShow.headline)
            bundle.putSerializable("items", ArrayList(slideShow.items))
            FeedItem.SlideShowItem(items, bundle, isFullscreenAllowed(index))
        }
        return listOf(slideShowItem)
    }

    /**
     * Returns SeparatorItem, while createDivider returns SpacerItem.
     */
    fun createSpacer() = listOf(FeedItem.SeparatorItem)

    /**
     * Index 0 is the article's first item.
     */
    private fun isFirstIndex(index: Int) = index == 0
}
