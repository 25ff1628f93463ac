/*
 * Defines the closed set of row models a feed list is built from, each a FeedItem subclass of
 * DiffItem. Every subclass implements two comparisons: isSameItem checks the fields that subclass
 * picks, and hasSameContents only checks that the other item is the same subclass. Fields left out
 * of isSameItem, such as callbacks, managers, bundles and layout flags, do not affect that check,
 * although the data classes' generated equals still includes them. Six subclasses return true from
 * isSameItem for any item at all.
 */
package app.feed.items

import android.os.Bundle
import ads.DfpAd
import ads.DfpAdManager
import app.billing.SubscriptionDetails
import app.navigation2.Navigator
import app.video.Stream
import carousel.DiffAdapter.DiffItem
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.article.items.Author
import se.brinevo.api.gyarados.model.article.items.Paywall
import se.brinevo.api.gyarados.model.article.items.Placeholder
import se.brinevo.api.gyarados.model.article.items.Tag
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.CmpSettings
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.tag.TagPageTeaser
import se.brinevo.launcher.sport.R
import styledtext.TextStyler

sealed class FeedItem : DiffItem() {

    data class HeadlineItem(val text: String) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // String equals is case-sensitive, so "Goal" and "goal" count as different headlines.
            return other is HeadlineItem && other.text.equals(text)
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is HeadlineItem
        }
    }

    data class PublishDateItem(val publishDate: String, val updateDate: String?) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // updateDate is compared with ==, so two null update dates match, while null against
            // any string does not.
            return other is PublishDateItem
                && other.publishDate.equals(publishDate) && other.updateDate == updateDate
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is PublishDateItem
        }
    }

    data class DfpAdItem(
        val manager: DfpAdManager,
        val adSpace: AdSpaceMultiPlatform.AdSpace,
        val verticalPadding: Boolean,
        val ad: DfpAd,
    ) : FeedItem() {

        /**
         * Returns true for any other item, whatever its type; only hasSameContents tells a
         * DfpAdItem apart from other subclasses.
         */
        override fun isSameItem(other: DiffItem): Boolean {
            return true
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is DfpAdItem
        }
    }

    data class PictureItem(
        val image: ImageInfo,
        val authorName: String?,
        val label: String?,
        val text: String?,
        val preferredAspectRatio: AspectRatio,
        val shouldToggleMargins: Boolean,
    ) : FeedItem() {

        /**
         * preferredAspectRatio and shouldToggleMargins are not compared, so two pictures that
         * differ only in those still return true here.
         */
        override fun isSameItem(other: DiffItem): Boolean {
            return other is PictureItem
                && other.image == image
                && other.authorName == authorName
                && other.label == label
                && other.text == text
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is PictureItem
        }
    }

    data class VideoItem(
        val stream: Stream,
        val description: String,
        val shouldAdjustMargins: Boolean,
    ) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // Only the stream is compared; a new description or margin flag alone keeps this true.
            return other is VideoItem && other.stream == stream
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is VideoItem
        }
    }

    data class ShareItem(val url: String, val headline: String, val placement: String) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            return other is ShareItem
                && other.url == url
                && other.headline == headline
                && other.placement == placement
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is ShareItem
        }
    }

    data class AuthorItem(val author: Author) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            return other is AuthorItem && other.author == author
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is AuthorItem
        }
    }

    data class HtmlWidgetItem(
        val url: String,
        val html: String,
        val manager: Navigator,
        val identifier: String,
        val embedConsent: Boolean,
    ) : FeedItem() {

        /**
         * url, html and the Navigator are not compared, so the same identifier with different html
         * still matches, while flipping embedConsent from false to true makes the items differ.
         */
        override fun isSameItem(other: DiffItem): Boolean {
            return other is HtmlWidgetItem
                && other.identifier == identifier
                && other.embedConsent == embedConsent
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is HtmlWidgetItem
        }
    }

    /**
     * enabled defaults to false when the caller omits it.
     */
    data class PushItem(
        val pushTag: PushTag,
        val enabled: Boolean = false,
        val firstTimeViewed: () -> Unit,
    ) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // firstTimeViewed is left out here, while the generated equals includes it, and a
            // lambda equals only the same instance, so two rebuilt PushItems can fail equals yet
            // pass this check.
            return other is PushItem
                && other.pushTag == pushTag
                && other.enabled == enabled
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is PushItem
        }
    }

    data class TagsItem(val headline: String, val tags: List<Tag>) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // List equality is element by element and order-sensitive, so tags [a, b] and [b, a]
            // compare different, as do lists of different length.
            return other is TagsItem
                && other.headline == headline
                && other.tags == tags
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is TagsItem
        }
    }

    data class QualityBrandingItem(val text: CharSequence) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // Returns true for any item, whatever its type; hasSameContents alone checks for
            // QualityBrandingItem.
            return true
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is QualityBrandingItem
        }
    }

    data class PremiumBrandingItem(val text: CharSequence) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // Returns true for any item, whatever its type; hasSameContents alone checks for
            // PremiumBrandingItem.
            return true
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is PremiumBrandingItem
        }
    }

    data class PayWallItem(
        val payWall: Paywall,
        val description: CharSequence,
        val policy: CharSequence,
        val currentlySelectedPlan: SubscriptionDetails?,
        val subscriptions: List<SubscriptionDetails>,
        val styledTextTransformer: TextStyler,
        val theme: ContentTheme,
    ) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // description, policy, styledTextTransformer and theme are not compared;
            // currentlySelectedPlan is nullable, and null against null matches.
            return other is PayWallItem
                && other.payWall == payWall
                && other.currentlySelectedPlan == currentlySelectedPlan
                && other.subscriptions == subscriptions
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is PayWallItem
        }
    }

    data class TagPageTeaserItem(val tagPageTeaser: TagPageTeaser, val subHeadline: CharSequence) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // subHeadline is not compared, so only a change in the teaser itself makes two items
            // differ.
            return other is TagPageTeaserItem
                && other.tagPageTeaser == tagPageTeaser
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is TagPageTeaserItem
        }
    }

    data class TagPageHeadlineItem(val headline: String) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            return other is TagPageHeadlineItem
                && other.headline.equals(headline)
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is TagPageHeadlineItem
        }
    }

    data class PlaceHolderItem(val type: Placeholder.Type) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // Returns true for any item, whatever its type, and the placeholder type is not
            // compared, so two placeholders of different types still match.
            return true
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is PlaceHolderItem
        }
    }

    data class ParagraphItem(
        val text: CharSequence,
        val font: FontFamily,
        val type: Int,
    ) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // contentEquals compares characters only, so a plain String and a styled CharSequence
            // with the same characters match even when their spans differ.
            return other is ParagraphItem
                && other.text.contentEquals(text)
                && other.font == font
                && other.type == type
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is ParagraphItem
        }

        /**
         * resId is nullable: System carries null, so any reader of resId must handle the case with
         * no font resource.
         */
        enum class FontFamily(val resId: Int?) {
            System(null),
            Siri(R.font.siri_black_condensed)
        }
    }

    data class BlockQuoteItem(val text: CharSequence) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // Uses contentEquals, so only the characters of the quote count, not the concrete
            // CharSequence class.
            return other is BlockQuoteItem && other.text.contentEquals(text)
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is BlockQuoteItem
        }
    }

    /**
     * A single shared instance with no state; isSameItem returns true for any item.
     */
    object SeparatorItem : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            return true
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is SeparatorItem
        }
    }

    data class FactBoxItem(
        val items: List<FeedItem>,
        val expanded: Boolean = false,
    ) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // Nested items are compared with their generated equals, not their own isSameItem, so
            // a nested PushItem with a new lambda makes the box differ; toggling expanded from
            // false to true also makes it differ.
            return other is FactBoxItem
                && other.items == items
                && other.expanded == expanded
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is FactBoxItem
        }
    }

    data class SlideShowItem(
        val items: List<PictureItem>,
        val bundle: Bundle,
        val shouldToggleMargins: Boolean,
        val currentIndex: Int = 0,
    ) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // bundle and currentIndex are not compared, so moving the slide show from index 0 to 3
            // leaves this true as long as items and the margin flag are unchanged.
            return other is SlideShowItem
                && other.items == items
                && other.shouldToggleMargins == shouldToggleMargins
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is FeedItem.SlideShowItem
        }
    }

    data class NoConsentItem(val cmpSettings: CmpSettings) : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            // Matches only when the whole CmpSettings value is equal, so any changed consent
            // setting makes the items differ.
            return other is NoConsentItem
                && other.cmpSettings == cmpSettings
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is NoConsentItem
        }
    }

    /**
     * A single shared instance with no state, like SeparatorItem; isSameItem returns true for any
     * item, and hasSameContents checks for SpacerItem.
     */
    object SpacerItem : FeedItem() {

        override fun isSameItem(other: DiffItem): Boolean {
            return true
        }

        override fun hasSameContents(other: DiffItem): Boolean {
            return other is SpacerItem
        }
    }
}
