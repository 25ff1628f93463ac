/*
 * Turns a list of FeedItem entries into list rows for a native section screen. setItems passes a
 * new list to DiffAdapter, and the other methods read DiffAdapter's items list by position.
 * getItemViewType maps each item to an int code, and onCreateViewHolder turns that code into a
 * matching SectionViewHolder subclass. onBindViewHolder then casts the item at that position to
 * the type its holder expects and binds it. The literals in getItemViewType must equal the
 * FEED_ITEM_ constants in the companion, or the casts in onBindViewHolder fail.
 */
package app.content2

import android.view.ViewGroup
import app.injection.PageView
import carousel.DiffAdapter
import se.brinevo.lib.content.section.NativeSectionFragment
import se.brinevo.lib.content.section.SectionData

/**
 * The fragment is kept so that onCreateViewHolder can pass it to the carousel and inline video
 * holders and read isTablet for the rotator, and so the no-consent binding can reach its activity.
 */
class NativeSectionAdapter(private val fragment: NativeSectionFragment) :
    DiffAdapter<FeedItem, SectionViewHolder>() {

    // DiffAdapter keeps the list; setting it only hands the new items over.
    fun setItems(value: List<FeedItem>) {
        updateItems(value)
    }

    /**
     * The when is an expression with no else branch, so every FeedItem subtype needs a branch
     * here; EmptyItem is matched by equality, not by is. Each literal equals a FEED_ITEM_
     * constant: LinkedImageItem gives 4, which is FEED_ITEM_LINKED_IMAGE_TEASER.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is FeedItem.FlashItem -> 0
        FeedItem.EmptyItem -> 1
        is FeedItem.HorizontalCarouselItem -> 2
        is FeedItem.CarouselItem.WebTvTeaserItem -> 3
        is FeedItem.LinkedImageItem -> 4
        is FeedItem.TeaserFullSizeItem -> 5
        is FeedItem.TeaserSplitOneLineItem -> {
            val teaserWidgetItem = item

            // One TeaserSplitOneLineItem class yields two view types. Layouts L20 and L33 give 6
            // (FEED_ITEM_M33_TEASER, built as Teaser2033ViewHolder), and any other layout gives 7
            // (FEED_ITEM_M6680_TEASER, built as Teaser6680ViewHolder).
            if (teaserWidgetItem.type == SectionData.TeaserWidget2.Layout2.L20 || teaserWidgetItem.type == SectionData.TeaserWidget2.Layout2.L33)
                6
            else
                7
        }
        is FeedItem.TeaserSplitTwoLineItem -> 8
        is FeedItem.VignetteItem -> 9
        is FeedItem.VideoItem -> 10
        is FeedItem.CarouselItem.BreakingNewsItem -> 11
        is FeedItem.AdTeaserItem -> 12
        is FeedItem.CarouselItem.RotatorItem -> 13
        is FeedItem.LatestArticleItem -> 14
        is FeedItem.LatestArticleHeaderItem -> 15
        is FeedItem.HtmlWidgetItem -> 16
        is FeedItem.DfpAdItem -> 17
        is FeedItem.NoConsentItem -> 18
    }

    /**
     * A code outside 0 to 18 throws IllegalArgumentException, because it means getItemViewType
     * returned a value with no constant here. The rotator gets only the fragment's isTablet value,
     * not the fragment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder = when (viewType) {
        FEED_ITEM_FLASH -> SectionViewHolder.FlashViewHolder(parent)
        FEED_ITEM_EMPTY -> SectionViewHolder.DividerViewHolder(parent)
        FEED_ITEM_HORIZONTAL_CAROUSEL -> SectionViewHolder.CarouselViewHolder(parent, fragment)
        FEED_ITEM_WEBTV_TEASER -> SectionViewHolder.WebTvTeaserViewHolder(parent)
        FEED_ITEM_LINKED_IMAGE_TEASER -> SectionViewHolder.LinkedImageViewHolder(parent)
        FEED_ITEM_FULL_SIZE_TEASER -> SectionViewHolder.TeaserFullSizeViewHolder(parent)
        FEED_ITEM_M33_TEASER -> SectionViewHolder.Teaser2033ViewHolder(parent)
        FEED_ITEM_M6680_TEASER -> SectionViewHolder.Teaser6680ViewHolder(parent)
        FEED_ITEM_5050_TEASER -> SectionViewHolder.Teaser5050ViewHolder(parent)
        FEED_ITEM_VIGNETTE_TEASER -> SectionViewHolder.VignetteViewHolder(parent)
        FEED_ITEM_INLINE_VIDEO -> SectionViewHolder.InlineVideoViewHolder(parent, fragment)
        FEED_ITEM_BREAKING_NEWS -> SectionViewHolder.BreakingNewsViewHolder(parent)
        FEED_ITEM_AD_TEASER -> SectionViewHolder.AdTeaserViewHolder(parent)
        FEED_ITEM_ROTATOR -> SectionViewHolder.RotatorViewHolder(parent, fragment.isTablet)
        FEED_ITEM_LATEST_ARTICLE -> SectionViewHolder.LatestArticleViewHolder(parent)
        FEED_ITEM_LATEST_ARTICLE_HEADER -> SectionViewHolder.LatestArticleHeaderViewHolder(parent)
        FEED_ITEM_HTML_WIDGET -> SectionViewHolder.HtmlWidgetViewHolder(parent)
        FEED_ITEM_DFP_AD -> SectionViewHolder.DfpAdViewHolder(parent)
        FEED_ITEM_NO_CONSENT -> SectionViewHolder.NoConsentViewHolder(parent)
        else -> throw IllegalArgumentException("The view type $viewType is not supported")
    }

    /**
     * Each cast assumes the holder was created for the view type of this same position. This when
     * is a statement; DividerViewHolder is left unbound.
     */
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        // Teaser2033ViewHolder and Teaser6680ViewHolder both bind a TeaserSplitOneLineItem, so the
        // layout check in getItemViewType decides only which holder draws it. The no-consent
        // branch also casts the fragment's activity to PageView, which throws if the host activity
        // is not one.
        when (holder) {
            is SectionViewHolder.FlashViewHolder -> holder.bind(items[position] as FeedItem.FlashItem)
            is SectionViewHolder.CarouselViewHolder -> holder.bind(items[position] as FeedItem.HorizontalCarouselItem)
            is SectionViewHolder.WebTvTeaserViewHolder -> holder.bind(items[position] as FeedItem.CarouselItem.WebTvTeaserItem)
            is SectionViewHolder.LinkedImageViewHolder -> holder.bind(items[position] as FeedItem.LinkedImageItem)
            is SectionViewHolder.TeaserFullSizeViewHolder -> holder.bind(items[position] as FeedItem.TeaserFullSizeItem)
            is SectionViewHolder.Teaser2033ViewHolder -> holder.bind(items[position] as FeedItem.TeaserSplitOneLineItem)
            is SectionViewHolder.Teaser6680ViewHolder -> holder.bind(items[position] as FeedItem.TeaserSplitOneLineItem)
            is SectionViewHolder.Teaser5050ViewHolder -> holder.bind(items[position] as FeedItem.TeaserSplitTwoLineItem)
            is SectionViewHolder.VignetteViewHolder -> holder.bind(items[position] as FeedItem.VignetteItem)
            is SectionViewHolder.InlineVideoViewHolder -> holder.bind(items[position] as FeedItem.VideoItem)
            is SectionViewHolder.BreakingNewsViewHolder -> holder.bind(items[position] as FeedItem.CarouselItem.BreakingNewsItem)
            is SectionViewHolder.AdTeaserViewHolder -> holder.bind(items[position] as FeedItem.AdTeaserItem)
            is SectionViewHolder.RotatorViewHolder -> holder.bind(items[position] as FeedItem.CarouselItem.RotatorItem)
            is SectionViewHolder.LatestArticleViewHolder -> holder.bind(items[position] as FeedItem.LatestArticleItem)
            is SectionViewHolder.LatestArticleHeaderViewHolder -> holder.bind(items[position] as FeedItem.LatestArticleHeaderItem)
            is SectionViewHolder.HtmlWidgetViewHolder -> holder.bind(items[position] as FeedItem.HtmlWidgetItem)
            is SectionViewHolder.DfpAdViewHolder -> holder.bind(items[position] as FeedItem.DfpAdItem)
            is SectionViewHolder.NoConsentViewHolder -> holder.bind(items[position] as FeedItem.NoConsentItem, fragment.activity as PageView)
            is SectionViewHolder.DividerViewHolder -> Unit
        }
    }

    /**
     * Each value must match its literal in getItemViewType. Renumbering one side alone hands
     * onBindViewHolder a holder of the wrong type, and its cast then throws ClassCastException.
     */
    companion object {
        const val FEED_ITEM_FLASH = 0
        const val FEED_ITEM_EMPTY = 1
        const val FEED_ITEM_HORIZONTAL_CAROUSEL = 2
        const val FEED_ITEM_WEBTV_TEASER = 3
        const val FEED_ITEM_LINKED_IMAGE_TEASER = 4
        const val FEED_ITEM_FULL_SIZE_TEASER = 5
        const val FEED_ITEM_M33_TEASER = 6
        const val FEED_ITEM_M6680_TEASER = 7
        const val FEED_ITEM_5050_TEASER = 8
        const val FEED_ITEM_VIGNETTE_TEASER = 9
        const val FEED_ITEM_INLINE_VIDEO = 10
        const val FEED_ITEM_BREAKING_NEWS = 11
        const val FEED_ITEM_AD_TEASER = 12
        const val FEED_ITEM_ROTATOR = 13
        const val FEED_ITEM_LATEST_ARTICLE = 14
        const val FEED_ITEM_LATEST_ARTICLE_HEADER = 15
        const val FEED_ITEM_HTML_WIDGET = 16
        const val FEED_ITEM_DFP_AD = 17
        const val FEED_ITEM_NO_CONSENT = 18
    }
}
