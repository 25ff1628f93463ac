/*
 * Maps each article content item to a view type, builds the matching holder and binds the item to
 * it. The three overridden methods must agree. getItemViewType picks an int for each item class,
 * onCreateViewHolder turns that int into a holder, and onBindViewHolder casts the item according
 * to the holder's class. The item list lives in DiffAdapter and is replaced through setItems.
 */
package app.feed.items

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.injection.PageView
import carousel.DiffAdapter

/**
 * Shows a list of [FeedItem]s (an article, a fact box's content, a paywall page), each kind in its
 * [ArticleViewHolder]. The holders of inline video, fact box and HTML widget work through the
 * fragment that owns the list; the no-consent holder opens links through the fragment's activity.
 */
class ProductListAdapter(private val fragment: Fragment) : DiffAdapter<FeedItem, ArticleViewHolder>() {

    /**
     * Hands the whole new list to DiffAdapter's updateItems; this class keeps no other copy.
     */
    fun setItems(newItems: List<FeedItem>) = updateItems(newItems)

    /**
     * This is a when expression with no else, so every FeedItem kind needs a branch; a new kind
     * will not compile until it gets one here.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is FeedItem.HeadlineItem -> HEADLINE
        is FeedItem.PublishDateItem -> PUBLISH_DATE
        is FeedItem.DfpAdItem -> DFP_AD
        is FeedItem.PictureItem -> PICTURE
        is FeedItem.VideoItem -> VIDEO
        is FeedItem.ShareItem -> SHARE
        is FeedItem.AuthorItem -> AUTHOR
        is FeedItem.HtmlWidgetItem -> HTML_WIDGET
        is FeedItem.PushItem -> PUSH
        is FeedItem.TagsItem -> TAGS
        is FeedItem.QualityBrandingItem -> QUALITY_BRANDING
        is FeedItem.PremiumBrandingItem -> PREMIUM_BRANDING
        is FeedItem.PayWallItem -> PAYWALL
        is FeedItem.TagPageTeaserItem -> TAG_TEASER
        is FeedItem.TagPageHeadlineItem -> TAG_HEADLINE
        is FeedItem.PlaceHolderItem -> SPACER
        is FeedItem.ParagraphItem -> PARAGRAPH
        is FeedItem.BlockQuoteItem -> BLOCK_QUOTE
        // SeparatorItem is an object, so it is matched by equality rather than by is; it gets the
        // SPACING holder.
        FeedItem.SeparatorItem -> SPACING
        is FeedItem.FactBoxItem -> FACT_BOX
        is FeedItem.SlideShowItem -> SLIDE_SHOW
        is FeedItem.NoConsentItem -> NO_CONSENT
        // SpacerItem shares SPACER with PlaceHolderItem, and that type has no branch of its own
        // when holders are created.
        FeedItem.SpacerItem -> SPACER
    }

    /**
     * Any type without a branch, SPACER included, gets a SpacerViewHolder; for example, a
     * PlaceHolderItem gives 21 and lands in else.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder = when (viewType) {
        HEADLINE -> ArticleViewHolder.HeadlineViewHolder(parent)
        PUBLISH_DATE -> ArticleViewHolder.PublishDateViewHolder(parent)
        DFP_AD -> ArticleViewHolder.DfpAdViewHolder(parent)
        PICTURE -> ArticleViewHolder.PictureViewHolder(parent)
        // The video, HTML widget and fact box holders get the fragment that owns the list.
        VIDEO -> ArticleViewHolder.InlineVideoViewHolder(parent, fragment)
        SHARE -> ArticleViewHolder.ShareViewHolder(parent)
        AUTHOR -> ArticleViewHolder.AuthorViewHolder(parent)
        HTML_WIDGET -> ArticleViewHolder.HtmlWidgetViewHolder(parent, fragment)
        PUSH -> ArticleViewHolder.PushViewHolder(parent)
        TAGS -> ArticleViewHolder.TagsViewHolder(parent)
        QUALITY_BRANDING -> ArticleViewHolder.QualityBrandingViewHolder(parent)
        PREMIUM_BRANDING -> ArticleViewHolder.PremiumBrandingViewHolder(parent)
        PAYWALL -> ArticleViewHolder.PayWallViewHolder(parent)
        TAG_TEASER -> ArticleViewHolder.TagTeaserViewHolder(parent)
        TAG_HEADLINE -> ArticleViewHolder.TagPageHeadlineViewHolder(parent)
        PARAGRAPH -> ArticleViewHolder.ParagraphViewHolder(parent)
        BLOCK_QUOTE -> ArticleViewHolder.BlockQuoteViewHolder(parent)
        SPACING -> ArticleViewHolder.SpacingViewHolder(parent)
        FACT_BOX -> ArticleViewHolder.FactBoxViewHolder(parent, fragment)
        SLIDE_SHOW -> ArticleViewHolder.SlideShowViewHolder(parent)
        NO_CONSENT -> ArticleViewHolder.NoConsentViewHolder(parent)
        else -> ArticleViewHolder.SpacerViewHolder(parent)
    }

    /**
     * The cast depends on the holder having been created for this position's type; a holder paired
     * with an item of another kind would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val item = items[position]
        // Spacer and spacing holders match no branch and are left unbound. The no-consent holder
        // needs the fragment to be attached, since requireActivity throws otherwise, and the
        // activity must implement PageView.
        when (holder) {
            is ArticleViewHolder.HeadlineViewHolder -> holder.bind(item as FeedItem.HeadlineItem)
            is ArticleViewHolder.PublishDateViewHolder -> holder.bind(item as FeedItem.PublishDateItem)
            is ArticleViewHolder.DfpAdViewHolder -> holder.bind(item as FeedItem.DfpAdItem)
            is ArticleViewHolder.PictureViewHolder -> holder.bind(item as FeedItem.PictureItem)
            is ArticleViewHolder.InlineVideoViewHolder -> holder.bind(item as FeedItem.VideoItem)
            is ArticleViewHolder.ShareViewHolder -> holder.bind(item as FeedItem.ShareItem)
            is ArticleViewHolder.AuthorViewHolder -> holder.bind(item as FeedItem.AuthorItem)
            is ArticleViewHolder.HtmlWidgetViewHolder -> holder.bind(item as FeedItem.HtmlWidgetItem)
            is ArticleViewHolder.PushViewHolder -> holder.bind(item as FeedItem.PushItem)
            is ArticleViewHolder.TagsViewHolder -> holder.bind(item as FeedItem.TagsItem)
            is ArticleViewHolder.QualityBrandingViewHolder -> holder.bind(item as FeedItem.QualityBrandingItem)
            is ArticleViewHolder.PremiumBrandingViewHolder -> holder.bind(item as FeedItem.PremiumBrandingItem)
            is ArticleViewHolder.PayWallViewHolder -> holder.bind(item as FeedItem.PayWallItem)
            is ArticleViewHolder.TagTeaserViewHolder -> holder.bind(item as FeedItem.TagPageTeaserItem)
            is ArticleViewHolder.TagPageHeadlineViewHolder -> holder.bind(item as FeedItem.TagPageHeadlineItem)
            is ArticleViewHolder.ParagraphViewHolder -> holder.bind(item as FeedItem.ParagraphItem)
            is ArticleViewHolder.BlockQuoteViewHolder -> holder.bind(item as FeedItem.BlockQuoteItem)
            is ArticleViewHolder.FactBoxViewHolder -> holder.bind(item as FeedItem.FactBoxItem)
            is ArticleViewHolder.SlideShowViewHolder -> holder.bind(item as FeedItem.SlideShowItem)
            is ArticleViewHolder.NoConsentViewHolder -> holder.bind(item as FeedItem.NoConsentItem, fragment.requireActivity() as PageView)
            else -> Unit
        }
    }

    /**
     * The values only have to be distinct. RecyclerView pools holders by view type, so one value
     * shared by two kinds would hand a holder of one class to the other kind's items.
     */
    private companion object {
        const val HEADLINE = 0
        const val PUBLISH_DATE = 1
        const val DFP_AD = 2
        const val PICTURE = 3
        const val VIDEO = 4
        const val SHARE = 5
        const val AUTHOR = 6
        const val HTML_WIDGET = 7
        const val PUSH = 8
        const val TAGS = 9
        const val QUALITY_BRANDING = 10
        const val PREMIUM_BRANDING = 11
        const val PAYWALL = 12
        const val TAG_TEASER = 13
        const val TAG_HEADLINE = 14
        const val PARAGRAPH = 15
        const val BLOCK_QUOTE = 16
        const val SPACING = 17
        const val FACT_BOX = 18
        const val SLIDE_SHOW = 19
        const val NO_CONSENT = 20
        const val SPACER = 21
    }
}
