/*
 * Defines the closed set of row models for a content feed, each a DiffItem subclass that answers
 * two comparisons against another DiffItem. isSameItem checks a chosen subset of fields and
 * returns false for any other subclass, while hasSameContents is true for any item of the same
 * subclass, whatever its fields. CharSequence text is compared with contentEquals and other fields
 * with ==, so results also rest on the equals of the API model types. Carousel entries form a
 * nested sealed family that HorizontalCarouselItem holds as a list.
 */
package app.content2

import app.navigation2.Navigator
import app.video.Stream
import ads.DfpAd
import ads.DfpAdManager
import carousel.DiffAdapter.DiffItem
import carousel.SavedCarouselPosition
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.CmpSettings
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.flashes.Flash
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette
import se.brinevo.lib.content.section.SectionData.TeaserWidget2.Layout2

/**
 * Being sealed, every subclass lives in this file, so a when over FeedItem can cover all kinds
 * without an else branch.
 */
sealed class FeedItem: DiffItem()
{

    data class LinkedImageItem(val headline: CharSequence?, val subHeadline: CharSequence?,
                    val image: ImageInfo?,
                    val link: Link): FeedItem()
    {
        /**
         * CharSequence fields go through contentEquals rather than ==, because two
         * CharSequence objects holding the same characters need not be equal, for example a String
         * and a styled text.
         */
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is LinkedImageItem -> ( item.headline.contentEquals(headline) && item.subHeadline.contentEquals(subHeadline) && (item.image==image) && (item.link==link) )
                else -> false
            }
        }
        /**
         * Any other LinkedImageItem passes, even with a different headline or link; the field
         * check lives only in isSameItem.
         */
        override fun hasSameContents(item: DiffItem) = item is LinkedImageItem
    }

    data class TeaserFullSizeItem(val headline: CharSequence?, val subHeadline: CharSequence?,
                    val image: ImageInfo?,
                    val link: Link?): FeedItem()
    {
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is TeaserFullSizeItem -> ( item.headline.contentEquals(headline) && item.subHeadline.contentEquals(subHeadline) && (item.image==image) && (item.link==link) )
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is TeaserFullSizeItem
    }

    data class TeaserSplitOneLineItem(val type: Layout2, val aspectRatio: AspectRatio,
                                 val headline: CharSequence?, val subHeadline: CharSequence?,
                                 val image: ImageInfo?,
                                 val link: Link?): FeedItem()
    {
        /**
         * Unlike the full-size teaser, layout type and aspect ratio also count, so the same text
         * and image in another Layout2 gives false.
         */
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is TeaserSplitOneLineItem -> ( (item.type==type) && (item.aspectRatio==aspectRatio) && item.headline.contentEquals(headline) && item.subHeadline.contentEquals(subHeadline) && (item.image==image) && (item.link==link) )
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is TeaserSplitOneLineItem
    }

    data class TeaserSplitTwoLineItem(
            val firstHeadline: CharSequence?,
            val firstSubHeadline: CharSequence?,
            val firstImage: ImageInfo?,
            val firstLink: Link?,
            val secondHeadline: CharSequence?,
            val secondSubHeadline: CharSequence?,
            val secondImage: ImageInfo?,
            val secondLink: Link?): FeedItem()
    {
        /**
         * All eight fields of both halves must match; a change in either the first or the second
         * teaser gives false.
         */
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is TeaserSplitTwoLineItem -> ( item.firstHeadline.contentEquals(firstHeadline) && item.firstSubHeadline.contentEquals(firstSubHeadline) && (item.firstImage==firstImage) && (item.firstLink==firstLink)
                                            && item.secondHeadline.contentEquals(secondHeadline) && item.secondSubHeadline.contentEquals(secondSubHeadline) && (item.secondImage==secondImage) && (item.secondLink==secondLink))
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is TeaserSplitTwoLineItem
    }

    data class AdTeaserItem(val companyName: String, val image: ImageInfo, val headline: String, val subHeadline: String, val link: Link): FeedItem()
    {
        /**
         * companyName uses == and headline uses contentEquals; since all three are String, both
         * give the same answer here.
         */
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is AdTeaserItem -> ((item.companyName == companyName) && (item.image == image) && item.headline.contentEquals(headline) && item.subHeadline.contentEquals(subHeadline) && (item.link == link))
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is AdTeaserItem
    }

    data class NoConsentItem(val cmpSettings: CmpSettings): FeedItem()
    {
        /**
         * The result depends on how CmpSettings defines equals, which this class does not control.
         */
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is NoConsentItem -> (item.cmpSettings == cmpSettings)
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is NoConsentItem
    }

    data class DfpAdItem(val manager: DfpAdManager, val adSpace: AdSpaceMultiPlatform.AdSpace, val verticalPadding: Boolean, val ad: DfpAd): FeedItem()
    {
        /**
         * Always false, even when an item is passed itself, so no two ad rows ever match here,
         * while hasSameContents still pairs any two DfpAdItems.
         */
        override fun isSameItem(item: DiffItem) = false
        override fun hasSameContents(item: DiffItem) = item is DfpAdItem
    }

    data class LatestArticleItem(val type: String, val headline: CharSequence?, val columnist: String?, val time: String? = null, val image: ImageInfo?, val link: Link): FeedItem()
    {
        /**
         * type is not compared, so two articles differing only in type count as the same; time
         * defaults to null, and null matches null through ==.
         */
        override fun isSameItem(item: DiffItem): Boolean {
            return when (item)
            {
                is LatestArticleItem -> ( item.headline.contentEquals(headline) && (item.columnist == columnist) && (item.time==time) && (item.image == image) && (item.link == link) )
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is LatestArticleItem
    }

    data class LatestArticleHeaderItem(val title: String): FeedItem()
    {
        /**
         * Only the title counts; for example, "Senaste" against "Senaste" gives true.
         */
        override fun isSameItem(item: DiffItem)
            = (item is LatestArticleHeaderItem) && (item.title == this.title)

        override fun hasSameContents(item: DiffItem) = item is LatestArticleHeaderItem
    }

    data class HtmlWidgetItem(val url: String, val html: String, val manager: Navigator, val identifier: String, val embedConsent: Boolean): FeedItem()
    {
        /**
         * url, html and manager are ignored: a new html string under the same identifier still
         * gives true, while flipping embedConsent alone gives false.
         */
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is HtmlWidgetItem -> (item.identifier == identifier) && (item.embedConsent == embedConsent)
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is HtmlWidgetItem
    }

    data class VideoItem(val stream: Stream, val description: String, val shouldAdjustMargins: Boolean, val headline: CharSequence?, val subHeadline: CharSequence?, val link: Link?): FeedItem()
    {
        /**
         * Only the stream decides; a changed description, headline or link with an equal stream
         * still gives true.
         */
        override fun isSameItem(item: DiffItem) = item is VideoItem && item.stream == this.stream
        override fun hasSameContents(item: DiffItem) = item is VideoItem
    }

    data class VignetteItem(val vignette: Vignette): FeedItem()
    {
        override fun isSameItem(item: DiffItem) = item is VignetteItem && item.vignette == this.vignette
        override fun hasSameContents(item: DiffItem) = item is VignetteItem
    }

    data class FlashItem(val flashes: List<Flash>): FeedItem()
    {
        /**
         * List == compares size and then each Flash in order through its equals, so a reordered
         * list of the same flashes gives false.
         */
        override fun isSameItem(item: DiffItem) = item is FlashItem && item.flashes == this.flashes
        override fun hasSameContents(item: DiffItem) = item is FlashItem
    }

    object EmptyItem: FeedItem()
    {
        /**
         * Returns true for any DiffItem, not only EmptyItem, whereas hasSameContents matches
         * EmptyItem alone; as an object there is a single shared instance.
         */
        override fun isSameItem(item: DiffItem) = true
        override fun hasSameContents(item: DiffItem) = item is EmptyItem
    }

    /**
     * Nested sealed family for entries that HorizontalCarouselItem holds; they are still FeedItems
     * and answer the same two comparisons.
     */
    sealed class CarouselItem: FeedItem()
    {
        data class BreakingNewsItem(val text: CharSequence, val link: Link?): CarouselItem()
        {
            /**
             * text is non-null and link nullable; contentEquals treats a String and a styled text
             * with the same characters as equal.
             */
            override fun isSameItem(item: DiffItem) : Boolean {
                return when (item)
                {
                    is BreakingNewsItem -> item.text.contentEquals(text) && (item.link == link)
                    else -> false
                }
            }
            override fun hasSameContents(item: DiffItem) = item is BreakingNewsItem
        }

        data class WebTvTeaserItem(val headline: String, val image: ImageInfo, val link: Link): CarouselItem()
        {
            /**
             * Declared in the body, not the constructor, so the generated equals, hashCode, copy
             * and toString leave it out; it is the same for every instance.
             */
            val type = "TV"
            override fun isSameItem(item: DiffItem) : Boolean {
                return when (item)
                {
                    is WebTvTeaserItem -> (item.headline == headline) && (item.image == image) && (item.link == link)
                    else -> false
                }
            }
            override fun hasSameContents(item: DiffItem) = item is WebTvTeaserItem
        }

        data class RotatorItem(val headline: CharSequence?, val subHeadline: CharSequence?, val premiumIcon: CharSequence?, val image: ImageInfo?, val link: Link): CarouselItem()
        {
            /**
             * premiumIcon is not compared, so two rotator entries differing only in that icon give
             * true.
             */
            override fun isSameItem(item: DiffItem) : Boolean {
                return when (item)
                {
                    is RotatorItem -> (item.headline.contentEquals(headline) && item.subHeadline.contentEquals(subHeadline) && (item.image == image) && (item.link == link))
                    else -> false
                }
            }
            override fun hasSameContents(item: DiffItem) = item is RotatorItem
        }
    }

    /**
     * carouselPosition is a var in the primary constructor, so it takes part in the generated
     * equals and hashCode and can change after the item is built; the default is
     * SavedCarouselPosition(0,0).
     */
    data class HorizontalCarouselItem(val items: List<CarouselItem>, val useBackground: Boolean = false, val useSnapper: Boolean = false, val isAd: Boolean = false, var carouselPosition: SavedCarouselPosition = SavedCarouselPosition(0,0)): FeedItem()
    {
        /**
         * items are compared with List ==, which calls each entry's generated data class equals,
         * where CharSequence fields use == rather than contentEquals, so a String and a styled
         * text can make lists differ. useBackground, useSnapper and isAd are ignored, but a
         * changed carouselPosition gives false even with equal items.
         */
        override fun isSameItem(item: DiffItem) : Boolean {
            return when (item)
            {
                is HorizontalCarouselItem -> (item.items == items) && (item.carouselPosition == carouselPosition)
                else -> false
            }
        }
        override fun hasSameContents(item: DiffItem) = item is HorizontalCarouselItem
    }

}
