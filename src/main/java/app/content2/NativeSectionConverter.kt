/*
 * Turns a loaded section's flashes and widget list into the flat list of FeedItem rows that the
 * feed shows. convertSection adds a leading EmptyItem and an optional flash block, then hands each
 * widget to convertItem, which dispatches on the widget's runtime type to a builder that returns
 * zero or more rows. Premium conditional widgets go back through convertItem with the branch
 * picked by subscription state. Text is styled through the TextStyler with the theme's tint
 * colour, and ads, video and HTML widgets draw on the injected ad manager, preferences,
 * connectivity and consent helpers.
 */
package app.content2

import android.content.SharedPreferences
import ads.DfpAdManager
import ads.DfpAdPos
import consent.CmpView
import app.entitlement.EntitlementProvider
import app.extensions.applySpan
import app.extensions.toVideoPlayerData
import app.injection.FeatureJudge
import logging.Logger
import app.overlay.sha256
import app.util.ConnectivityMonitor
import app.content2.FeedItem.AdTeaserItem
import app.content2.FeedItem.CarouselItem.BreakingNewsItem as BreakingNewsItem2
import app.content2.FeedItem.CarouselItem.RotatorItem
import app.content2.FeedItem.CarouselItem.WebTvTeaserItem as WebTvTeaserItem2
import app.content2.FeedItem.DfpAdItem
import app.content2.FeedItem.EmptyItem
import app.content2.FeedItem.FlashItem
import app.content2.FeedItem.HorizontalCarouselItem
import app.content2.FeedItem.HtmlWidgetItem
import app.content2.FeedItem.LatestArticleHeaderItem
import app.content2.FeedItem.LatestArticleItem
import app.content2.FeedItem.LinkedImageItem
import app.content2.FeedItem.NoConsentItem
import app.content2.FeedItem.TeaserFullSizeItem
import app.content2.FeedItem.TeaserSplitOneLineItem
import app.content2.FeedItem.TeaserSplitTwoLineItem
import app.content2.FeedItem.VideoItem
import app.content2.FeedItem.VignetteItem
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.section.widgets.BreakingNewsItem
import se.brinevo.api.gyarados.model.section.widgets.LatestPostWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.PageListWidget
import se.brinevo.api.gyarados.model.section.widgets.PremiumConditionalWidget
import se.brinevo.api.gyarados.model.section.widgets.RotatorWidget
import se.brinevo.api.gyarados.model.section.widgets.WebTvTeaser
import se.brinevo.api.gyarados.model.section.widgets.teaser.Component
import se.brinevo.lib.content.section.SectionData
import sizing.AdFacade
import styledtext.StyleSpans
import styledtext.TextStyler
import app.video.Stream
import app.video.VideoQuality
import app.navigation2.WebViewManager

/**
 * isTablet decides which DFP ad properties are used and which aspect ratio inline video gets;
 * screenConfiguration supplies the video row's network flag and deviceInfo the Wi-Fi flag for
 * video quality.
 */
class NativeSectionConverter(
    private val entitlementProvider: EntitlementProvider,
    private val styledTextTransformer: TextStyler,
    private val fontSizeScaler: AdFacade,
    private val featureJudge: FeatureJudge,
    private val screenConfiguration: ConnectivityMonitor,
    private val isTablet: Boolean,
    private val dfpAdManager: DfpAdManager,
    private val webViewManager: WebViewManager,
    private val prefs: SharedPreferences,
    private val deviceInfo: ConnectivityMonitor,
    private val cmpManager: CmpView
) {
    /**
     * Example: no flashes and three widgets yielding [A], [] and [B, C] give [EmptyItem, A, B, C];
     * with flashes the result is [EmptyItem, FlashItem, EmptyItem, A, B, C]. The adsEnabled flag
     * is the inverse of the section's adsDisabled setting and is computed once per call.
     */
    fun convertSection(section: SectionData, theme: ContentTheme): List<FeedItem> {

        val flashes = section.flashes
        return (listOf(EmptyItem) + (if (flashes.isEmpty()) {
                null
            } else {
                listOf(FlashItem(flashes), EmptyItem)
            }
        ?: emptyList()) + section.widgets.map { columnItem ->
            convertItem(columnItem, !section.settings.ads.adsDisabled, theme, section)
        }.flatten())
    }

    /**
     * Branches are tested top to bottom and the first type match wins, so an object matching more
     * than one check only ever takes the earlier branch.
     */
    private fun convertItem(columnItem: ColumnItem, adsEnabled: Boolean, theme: ContentTheme, section: SectionData): List<FeedItem> {
        return when {
            columnItem is SectionData.TeaserWidget2 -> createLayoutItems(columnItem, theme)
            columnItem is SectionData.VignetteWidget -> listOf(VignetteItem(columnItem.vignette))
            columnItem is SectionData.InlineVideoWidget -> createWebTV(theme, columnItem, section)
            columnItem is AdSpaceMultiPlatform -> {
                // The tablet or mobile DFP properties are picked by device class; if that side is
                // null, or ads are off for the section, the ad space yields no row at all.
                val dfpAdProps = if (isTablet) { columnItem.dfp.tablet } else { columnItem.dfp.mobile }

                if (adsEnabled && dfpAdProps != null) {
                    // The position is built from pos, slot name and initial size, and the manager
                    // itself is handed to DfpAdItem together with the ad it returned.
                    val dfpAdPos = DfpAdPos(dfpAdProps.pos, dfpAdProps.slotName, dfpAdProps.initialSize)
                    val ad = dfpAdManager.getOrCreateAd(dfpAdPos)
                    listOf(DfpAdItem(dfpAdManager, dfpAdProps, false, ad))
                } else {
                    emptyList()
                }
            }
            columnItem is BreakingNewsItem -> {
                // Only the first Link component of each row's first cell is used; a row with no
                // cells, no components, no link component or no styled text is dropped, and the
                // item's link comes from the row rather than the component.
                val items = columnItem.rows.mapNotNull { row ->
                    row.cells.firstOrNull()
                        ?.components
                        ?.filterIsInstance<Component.Link>()
                        ?.firstOrNull()
                        ?.styledText?.let {
                            BreakingNewsItem2(
                                text = styledTextTransformer.toCharSequence(it, theme.tintColor),
                                link = row.link
                            )
                        }
                }

                listOf(HorizontalCarouselItem(items, true, true))
            }
            columnItem is NativeAdTeaserWidget -> {
                val item = AdTeaserItem(
                    columnItem.companyName,
                    columnItem.image,
                    columnItem.headline,
                    columnItem.subHeadline,
                    columnItem.link
                )
                listOf(item)
            }
            columnItem is RotatorWidget -> {
                // The comparison is exact and case-sensitive, so any itemsType other than the
                // literal "external" gives a non-external carousel.
                val isExternal = columnItem.itemsType == "external"
                val items = columnItem.widgets.map { widget ->
                    RotatorItem(
                        headline = widget.headline?.text,
                        subHeadline = widget.subHeadline?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                        premiumIcon = widget.premiumIcon?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                        image = widget.image,
                        link = widget.link
                    )
                }

                listOf(HorizontalCarouselItem(items, false, true, isExternal))
            }
            columnItem is LatestPostWidget -> {
                // The date slot is null here, and the "LATEST_POSTS_WIDGET" tag separates these
                // rows from the "PAGE_LIST_WIDGET" rows built below with the same item type.
                val item = LatestArticleItem(
                    "LATEST_POSTS_WIDGET",
                    columnItem.subHeadline,
                    columnItem.headline,
                    null, // date
                    columnItem.image,
                    columnItem.link
                )
                listOf(item)
            }
            columnItem is PageListWidget -> {
                // The header row is emitted even when the page list has no items, so an empty list
                // still produces one row.
                val header = listOf(
                    LatestArticleHeaderItem(columnItem.headline)
                )

                val articles = columnItem.items.map { item ->
                    val headline = styledTextTransformer.toCharSequence(
                        item.styledHeadline,
                        theme.tintColor
                    )
                    // A null showItemImage counts as false, so images appear only when the flag is
                    // explicitly true.
                    val image = if (columnItem.showItemImage ?: false) item.image else null

                    LatestArticleItem(
                        "PAGE_LIST_WIDGET",
                        headline,
                        item.section,
                        item.date,
                        image,
                        item.link
                    )
                }

                header + articles
            }
            columnItem is HtmlWidget -> {
                (createHtmlWidget(columnItem, section)?.let { listOf(it) } ?: emptyList())
            }
            columnItem is LinkedImageWidget -> {
                val item = LinkedImageItem(
                    headline = columnItem.headline?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                    subHeadline = columnItem.subHeadline?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                    image = columnItem.image,
                    link = columnItem.link
                )
                listOf(item)
            }
            // Resolution recurses through convertItem, so the chosen child can be any supported
            // widget type, including another premium conditional widget.
            columnItem is PremiumConditionalWidget -> convertPremiumWidget(columnItem, adsEnabled, theme, section)
            columnItem is WebTvTeaser -> {
                val items = columnItem.items.map { item ->
                    WebTvTeaserItem2(item.headline, item.image, item.link)
                }

                listOf(HorizontalCarouselItem(items))
            }
            columnItem is SectionData.Empty -> {
                listOf(EmptyItem)
            }
            else -> {
                // Unrecognised widget types are dropped without a row, so new server-side widget
                // types do not break conversion.
                emptyList()
            }
        }
    }

    private fun createHtmlWidget(columnItem: HtmlWidget, section: SectionData): FeedItem? {
        // A row is produced only when isBlockedDomain returns true for the widget's vendor id;
        // otherwise the result is null and the caller emits nothing for this widget.
        return if (cmpManager.isBlockedDomain(columnItem.cmpSettings.vendorId)) {
            if (cmpManager.isSupportedWidget(columnItem)) {
                // The SHA-256 of the widget content is passed with the content, and the
                // location-permission state is read at conversion time rather than when the item
                // is shown.
                HtmlWidgetItem(section.linkUrl, columnItem.content, webViewManager, columnItem.content.sha256(), cmpManager.hasLocationPermission())
            } else {
                NoConsentItem(columnItem.cmpSettings)
            }
        } else {
            null
        }
    }

    /**
     * Returns either an empty list or a single VideoItem.
     */
    private fun createWebTV(theme: ContentTheme, columnItem: SectionData.InlineVideoWidget, section: SectionData): List<FeedItem> {
        // A video widget with no streams produces no row, so nothing below runs for it.
        if (columnItem.webTvArticle.videoStreams.isEmpty()) {
            return emptyList()
        }

        // This writes into the article object passed in, copying the section's video count onto it
        // before toVideoPlayerData reads the article.
        columnItem.webTvArticle.settings.trackingInfo.numberOfVideos = section.settings.trackingInfo.numberOfVideos

        // Autoplay needs both the article's autoPlay flag and the feature flag; the player data
        // uses 16:9 on tablets and 1:1 elsewhere.
        val videoContent = columnItem.webTvArticle.toVideoPlayerData(
            section.settings.trackingInfo.pageLevels ?: emptyList(),
            columnItem.webTvArticle.autoPlay && featureJudge.isAutoplayEnabled,
            if (isTablet) AspectRatio.SIXTEEN_BY_NINE else AspectRatio.ONE_BY_ONE,
            section.linkUrl
        )

        val stream = Stream.fromVideoContent(
            videoContent = videoContent,
            fullscreen = false,
            startingPointInMillis = null,
            videoQuality = VideoQuality(VideoQuality.getSavedQuality(prefs), deviceInfo.isOnWifi)
        )

        // The stream description is built and logged only when the sink's log level is above zero.
        if (Logger.sink.logLevel() > 0) {
            Logger.sink.log(
                null,
                "VideoLog NativeSectionConverter.createWebTV() stream=$stream"
            )
        }

        return listOf(VideoItem(
            stream,
            columnItem.webTvArticle.headline,
            screenConfiguration.hasNetwork,
            columnItem.headline?.let {
                // A headline with no fontSize gets 18 before scaling by fontSizeScaler, so every
                // headline here carries an absolute size span.
                styledTextTransformer.toSpannable(it.styledText, theme.tintColor)
                    .apply { applySpan(StyleSpans.createAbsoluteSizeSpan(fontSizeScaler.getSize(it.fontSize ?: 18))) }
            },
            columnItem.subHeadline?.styledText?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
            columnItem.link
        ))
    }

    /**
     * The when covers every Layout2 value, so each teaser widget maps to exactly one row.
     */
    private fun createLayoutItems(columnItem: SectionData.TeaserWidget2, theme: ContentTheme): List<FeedItem> {
        return when (columnItem.layout) {
            // Only the first teaser is read; the link comes from the widget rather than the
            // teaser, and a missing headline fontSize falls back to 18.
            SectionData.TeaserWidget2.Layout2.L100 -> {
                val headline1 = columnItem.teasers.firstOrNull()?.headline
                val item = TeaserFullSizeItem(
                    headline1?.let {
                        styledTextTransformer.toSpannable(it.styledText, theme.tintColor)
                            .apply { applySpan(StyleSpans.createAbsoluteSizeSpan(fontSizeScaler.getSize(it.fontSize  ?: 18))) }
                    },
                    columnItem.teasers.firstOrNull()?.subHeadline?.styledText?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                    columnItem.teasers.firstOrNull()?.image?.image,
                    columnItem.link
                )
                listOf(item)
            }
            SectionData.TeaserWidget2.Layout2.L50 -> {
                // When the first teaser carries a nested widget, it is cast to LinkedImageWidget
                // (any other type throws ClassCastException) and its image and link fill both
                // halves, with no text on either side.
                if(columnItem.teasers.firstOrNull()?.widget?.widget != null) {
                    listOf( TeaserSplitTwoLineItem(
                        firstHeadline = null,
                        firstSubHeadline = null,
                        firstImage = (columnItem.teasers.firstOrNull()?.widget?.widget as LinkedImageWidget).image,
                        firstLink = (columnItem.teasers.firstOrNull()?.widget?.widget as LinkedImageWidget).link,
                        secondHeadline = null,
                        secondSubHeadline = null,
                        secondImage = (columnItem.teasers.firstOrNull()?.widget?.widget as LinkedImageWidget).image,
                        secondLink = (columnItem.teasers.firstOrNull()?.widget?.widget as LinkedImageWidget).link
                    ))
                } else {
                    // The second half comes from the teaser at index 1. With a single teaser,
                    // the second headline, sub headline, image and link are null.
                    listOf(TeaserSplitTwoLineItem(
                        firstHeadline = columnItem.teasers.firstOrNull()?.headline?.let { styledTextTransformer.toSpannable(it.styledText, theme.tintColor)
                            .apply {
                                // Unlike the full-size layout, a headline without fontSize gets no
                                // size span here, so it keeps the styler's default size.
                                val fontSize = it.fontSize
                                if (fontSize != null) {
                                    applySpan(StyleSpans.createAbsoluteSizeSpan(fontSizeScaler.getSize(fontSize.toInt()))
                                    )
                                }
                            } },
                        firstSubHeadline = columnItem.teasers.firstOrNull()?.subHeadline?.styledText?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                        firstImage = columnItem.teasers.firstOrNull()?.image?.image,
                        firstLink = columnItem.teasers.firstOrNull()?.link,
                        secondHeadline = columnItem.teasers.getOrNull(1)?.headline?.let { styledTextTransformer.toSpannable(it.styledText, theme.tintColor)
                            .apply {
                                val fontSize = it.fontSize
                                if (fontSize != null) {
                                    applySpan(StyleSpans.createAbsoluteSizeSpan(fontSizeScaler.getSize(fontSize.toInt()))
                                    )
                                }
                            } },
                        secondSubHeadline = columnItem.teasers.getOrNull(1)?.subHeadline?.styledText?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                        secondImage = columnItem.teasers.getOrNull(1)?.image?.image,
                        secondLink = columnItem.teasers.getOrNull(1)?.link
                    )
                    )
                }

            }
            SectionData.TeaserWidget2.Layout2.L20, SectionData.TeaserWidget2.Layout2.L33,
            SectionData.TeaserWidget2.Layout2.L66, SectionData.TeaserWidget2.Layout2.L80-> {
                // L33 and L66 use 4:3 images, while L20 and L80 use 1:1.
                val aspectRatio = when (columnItem.layout) {
                    SectionData.TeaserWidget2.Layout2.L33, SectionData.TeaserWidget2.Layout2.L66 -> AspectRatio.FOUR_BY_THREE
                    else -> AspectRatio.ONE_BY_ONE
                }

                // Each field takes the first teaser that has it, so text and image can come from
                // different teasers; for teasers [image only, headline only] the headline comes
                // from the second and the image from the first. The link comes from the widget.
                val item = TeaserSplitOneLineItem(
                    type = columnItem.layout,
                    aspectRatio = aspectRatio,
                    headline = columnItem.teasers.firstOrNull { it.headline != null }?.headline?.let { styledTextTransformer.toSpannable(it.styledText, theme.tintColor) },
                    subHeadline = columnItem.teasers.firstOrNull{ it.subHeadline != null }?.subHeadline?.styledText?.let { styledTextTransformer.toCharSequence(it, theme.tintColor) },
                    image = columnItem.teasers.firstOrNull{ it.image != null }?.image?.image,
                    link = columnItem.link
                )
                listOf(item)
            }
        }
    }

    private fun convertPremiumWidget(columnItem: PremiumConditionalWidget, adsEnabled: Boolean, theme: ContentTheme, section: SectionData): List<FeedItem> {
        // Subscription state is read on each conversion, so re-converting after it changes
        // switches branches; a null branch yields no rows.
        return if (entitlementProvider.isSubscriber())
            columnItem.itemForSubscribers?.let { convertItem(it, adsEnabled, theme, section) } ?: emptyList()
        else
            columnItem.itemForNonSubscribers?.let { convertItem(it, adsEnabled, theme, section) } ?: emptyList()
    }
}
