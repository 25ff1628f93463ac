/*
 * Provides the RecyclerView holders for an article page, one nested subclass per FeedItem kind,
 * each inflating its own layout and filling it in a bind call that takes the matching FeedItem
 * subtype. Most holders only copy item fields into views. Several keep the bound item or prebuilt
 * navigation Actions in lateinit fields, which callers read through getters after bind; reading
 * them before bind throws. Some holders turn inner events (slideshow swipes, web view navigation)
 * into itemView.callOnClick, so the row's click listener handles them and then queries the holder.
 */
package app.feed.items

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.injection.PageView
import app.navigation.Action
import app.navigation2.ManagedWebView
import app.overlay.ContextUtils
import app.overlay.setGone
import app.overlay.setTouchForwardingToParent
import app.overlay.setVisible
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.util.Locale
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.article.items.Tag
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ads.dfp.DfpAdView
import se.brinevo.lib.content.article.NativeArticleFragment
import se.brinevo.lib.content.article.adapter.ui.FactBoxView
import se.brinevo.lib.content.article.adapter.ui.PayWallView
import se.brinevo.lib.content.article.adapter.ui.SlideshowView
import se.brinevo.lib.content.video.InlineVideoView
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.view.AspectRatioImageView
import se.brinevo.lib.view.FixedHeightImageView

/**
 * The sealed modifier and private constructor mean only the nested classes below can be holders,
 * so a when over ArticleViewHolder can be exhaustive. Layouts are inflated with attachToRoot
 * false, which leaves attaching the view to the RecyclerView.
 */
sealed class ArticleViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    class PublishDateViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_publish_date, parent, false)
    ) {

        fun bind(item: FeedItem.PublishDateItem) {
            val anchor: TextView = itemView.findViewById(R.id.article_date)
            // With updateDate set, the text has two lines, the publish line then the update line;
            // otherwise it has only the publish line. Both dates are inserted as they are, so
            // their format comes from the item.
            val dateText = if (item.updateDate != null) {
                "Publicerad ${item.publishDate}\nUppdaterad ${item.updateDate}"
            } else {
                "Publicerad ${item.publishDate}"
            }

            anchor.text = dateText
        }
    }

    class HeadlineViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_headline, parent, false)
    ) {

        fun bind(item: FeedItem.HeadlineItem) {
            val anchor: TextView = itemView.findViewById(R.id.article_headline)
            anchor.text = item.text
        }
    }

    class DfpAdViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_shared_dfp_ad, parent, false)
    ) {

        fun bind(item: FeedItem.DfpAdItem) {
            // showAd runs on every bind, but loadAd is only called when the ad is not preloaded,
            // so a preloaded ad is shown without a second load.
            itemView.findViewById<DfpAdView>(R.id.dfp_ad).also {
                it.showAd(item.ad, item.adSpace)
                if (!item.ad.isPreloaded) {
                    it.loadAd(item.manager)
                }
            }

            // Until the ad has loaded, the content frame reserves the ad's computed initial
            // height. Once the ad is loaded, minimumHeight is left unchanged.
            if (!item.ad.isLoaded) {
                itemView.findViewById<FrameLayout>(R.id.dfp_ad_content).minimumHeight = item.ad.computeInitialHeight()
            }

            item.ad.applyLinearParams(itemView.findViewById(R.id.dfp_ad_content))
            item.ad.updateLayout(itemView.findViewById(R.id.dfp_ad_content))

            itemView.findViewById<DfpAdView>(R.id.dfp_ad).setPadding(item.verticalPadding)
        }
    }

    class PictureViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_picture, parent, false)
    ) {

        fun bind(item: FeedItem.PictureItem) {
            itemView.findViewById<TextView>(R.id.picture_text).text = item.text

            // authorText stays empty whenever authorName is null, even if item.label is set.
            // Example: authorName "ab" with label null gives "Foto: AB".
            val label = item.authorName ?: ""
            val authorText = if (item.authorName != null) {
                (item.label ?: "Foto") + ": " + label.uppercase(Locale.ROOT)
            } else {
                ""
            }

            itemView.findViewById<AspectRatioImageView>(R.id.picture_image).loadImage(item.image, item.preferredAspectRatio)

            itemView.findViewById<TextView>(R.id.picture_author)
                .text = SpannableStringBuilder(authorText)
                .apply {
                    // The bold span starts at the colon and runs to the end. For "Foto: AB" the
                    // colon is at index 4, so ": AB" (4..8) is bold. Without a colon, as with the
                    // empty string, the span starts at 0.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        if (authorText.contains(":")) authorText.indexOf(":") else 0,
                        authorText.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

            // This reads back the caption set at the top of bind, so a null or empty caption hides
            // the view rather than leaving a blank line in a recycled row.
            itemView.findViewById<TextView>(R.id.picture_text).apply {
                if (text.isNullOrEmpty()) {
                    setGone()
                } else {
                    setVisible()
                }
            }

            // The credit line is hidden whenever authorText is empty, which happens exactly when
            // authorName is null.
            itemView.findViewById<TextView>(R.id.picture_author).apply {
                if (authorText.isNotEmpty()) {
                    setVisible()
                } else {
                    setGone()
                }
            }
        }
    }

    /**
     * fragment is kept as the video's lifecycle owner. When it is a NativeArticleFragment, it also
     * supplies the video component and opens fullscreen video.
     */
    class InlineVideoViewHolder(parent: ViewGroup, private val fragment: Fragment) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_inline_video, parent, false)
    ) {
        private val sideMargin = itemView.resources.getDimensionPixelSize(R.dimen.side_margin)
        private lateinit var item: FeedItem.VideoItem

        /**
         * A new LayoutParams is built on every call, so margins left on a recycled holder from an
         * earlier item are dropped when hasMargin is false.
         */
        private fun applyMargins(hasMargin: Boolean) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (hasMargin) {
                params.marginStart = sideMargin
                params.marginEnd = sideMargin
            }
            itemView.layoutParams = params
        }

        fun bind(item: FeedItem.VideoItem) {
            this.item = item
            // Injection and the fullscreen callback only act when the fragment is a
            // NativeArticleFragment. With any other fragment the view still gets the lifecycle
            // owner and stream, and the callback does nothing.
            itemView.findViewById<InlineVideoView>(R.id.inline_video).also {
                (fragment as? NativeArticleFragment)?.let { articleFragment ->
                    it.inject(articleFragment.component.inlineVideoComponent())
                }
                // The key given with the lifecycle owner is the stream's hashCode as a string, so
                // streams that are equal under equals get the same key.
                it.setLifecycleOwner(fragment, item.stream.hashCode().toString())
                it.showStream(item.stream)
                it.openFullscreenVideo = { mute ->
                    (fragment as? NativeArticleFragment)?.openFullscreenVideo(item.stream, mute)
                }
            }
            applyMargins(item.shouldAdjustMargins)
            itemView.findViewById<TextView>(R.id.video_text).text = item.description
            // The description view is made visible on every bind, even when description is empty.
            itemView.findViewById<TextView>(R.id.video_text).apply {
                setVisible()
            }
        }

        /**
         * This returns the last bound item. Calling it before bind throws, because item is
         * lateinit.
         */
        fun getItem() = item
    }

    class AuthorViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_author, parent, false)
    ) {
        private lateinit var linkRequest: Action

        /**
         * The request is an external mailto link built from the author's email. Callers get it
         * through getLinkRequest after bind.
         */
        fun bind(item: FeedItem.AuthorItem) {
            linkRequest = NavigationRequest.LinkRequest(StandardLink(Link.Type.EXTERNAL, "mailto:${item.author.email}"))
            itemView.findViewById<TextView>(R.id.author_name).text = item.author.name
            itemView.findViewById<TextView>(R.id.author_email).text = item.author.email
            itemView.findViewById<FixedHeightImageView>(R.id.author_image).showImage(item.author.image, AspectRatio.ORIGINAL)
            // The email row is hidden when the email is null or empty.
            itemView.findViewById<TextView>(R.id.author_email).isVisible = item.author.email.isNullOrEmpty().not()
        }

        fun getLinkRequest(): Action = linkRequest
    }

    class ShareViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_share, parent, false)
    ) {

        private lateinit var copyRequest: Action
        private lateinit var shareRequest: Action

        /**
         * Both requests are built at bind and differ only in share method and tracking source.
         * With placement P, the sources are "share|articleP|copy" and "share|articleP".
         */
        fun bind(item: FeedItem.ShareItem) {
            copyRequest = NavigationRequest.ShareRequest(item.headline, item.url, NavigationRequest.ShareRequest.ShareMethod.COPY_URL)
                .apply { source = "share|article${item.placement}|copy" }

            shareRequest = NavigationRequest.ShareRequest(item.headline, item.url, NavigationRequest.ShareRequest.ShareMethod.INTENT)
                .apply { source = "share|article${item.placement}" }
        }

        /**
         * Both getters throw if they are called before bind, because the fields are lateinit.
         */
        fun getCopyRequest(): Action = copyRequest

        fun getShareRequest(): Action = shareRequest
    }

    /**
     * This holder has no bind. It is a bare View with a fixed height taken from the
     * article_body_spacing dimension in pixels.
     */
    class SpacingViewHolder(parent: ViewGroup) : ArticleViewHolder(
        View(parent.context).apply {
            val height = ContextUtils.dimensionToPixels(context, R.dimen.article_body_spacing)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
    )

    class BlockQuoteViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_block_quote, parent, false)
    ) {

        fun bind(item: FeedItem.BlockQuoteItem) {
            val anchor: TextView = itemView.findViewById(R.id.quote_text)
            anchor.text = item.text
        }
    }

    class ParagraphViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_paragraph, parent, false)
    ) {

        fun bind(item: FeedItem.ParagraphItem) {
            val anchor: TextView = itemView.findViewById(R.id.article_paragraph_view)
            val fontId = item.font.resId
            // When the font has no resource id, typeface is null, and setTypeface then uses the
            // default family with item.type as the style.
            val typeface: Typeface? = fontId?.let { ResourcesCompat.getFont(itemView.context, it) }
            anchor.setTypeface(typeface, item.type)
            anchor.text = item.text
            // This lets ClickableSpans inside item.text, such as links, receive taps. The branding
            // holders below use the same setup.
            anchor.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    class SlideShowViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_slide_show, parent, false)
    ) {
        private lateinit var item: FeedItem.SlideShowItem
        private lateinit var bundle: Bundle

        fun bind(item: FeedItem.SlideShowItem) {
            this.item = item
            // bundle refers to the same Bundle object as item.bundle; it is not a copy.
            this.bundle = item.bundle
            itemView.findViewById<SlideshowView>(R.id.slide_show_container).applyMargins(item.shouldToggleMargins)
            itemView.findViewById<SlideshowView>(R.id.slide_show_container).setItems(item.items)
            itemView.findViewById<SlideshowView>(R.id.slide_show_container).setCurrentPosition(item.currentIndex)
            // A swipe in the slideshow is turned into a click on the row, so the row's click
            // listener also handles swipes.
            itemView.findViewById<SlideshowView>(R.id.slide_show_container).setSwipeListener {
                itemView.callOnClick()
            }
        }

        /**
         * This writes the slideshow's current position under "index" into the stored bundle itself
         * and sends that bundle with OPEN_GALLERY, so the item's bundle keeps the last index. bind
         * must have run first.
         */
        fun createOpenGalleryRequest(): Action {
            return NavigationRequest.ActionRequest(NavigationEvent.OPEN_GALLERY, bundle.apply {
                putInt("index", itemView.findViewById<SlideshowView>(R.id.slide_show_container).currentPosition)
            })
                .apply { source = "open-gallery" }
        }

        fun getItem() = item

        /**
         * This reads the live position from the view, which can differ from item.currentIndex once
         * the user has swiped.
         */
        fun getCurrentPosition() = itemView.findViewById<SlideshowView>(R.id.slide_show_container).currentPosition
    }

    /**
     * This holder has no bind. It is a plain View with match_parent width and wrap_content height.
     */
    class SpacerViewHolder(parent: ViewGroup) : ArticleViewHolder(
        View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    class FactBoxViewHolder(parent: ViewGroup, fragment: Fragment) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_fact_box, parent, false)
    ) {
        private lateinit var item: FeedItem.FactBoxItem

        // The adapter is set up once, when the holder is created, and only when the fragment is a
        // NativeArticleFragment. bind then only changes the data and the state.
        init {
            (fragment as? NativeArticleFragment)?.let {
                itemView.findViewById<FactBoxView>(R.id.fact_box).setupAdapter(it)
            }
        }

        fun bind(item: FeedItem.FactBoxItem) {
            this.item = item
            itemView.findViewById<FactBoxView>(R.id.fact_box).let {
                it.setAdapterData(item.items)
                // Each bind sets EXPANDED or COLLAPSED from item.expanded, so a recycled box
                // matches the item it now shows.
                it.setState(if (item.expanded) FactBoxView.FactBoxState.EXPANDED else FactBoxView.FactBoxState.COLLAPSED)
            }
        }

        fun getItem() = this.item
    }

    class TagsViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_tags, parent, false)
    ) {
        private lateinit var tags: List<Tag>

        fun bind(item: FeedItem.TagsItem) {
            tags = item.tags
            itemView.findViewById<TextView>(R.id.tags_list_headline).text = item.headline
            itemView.findViewById<ChipGroup>(R.id.tags_list_chips).run {
                // This clears the chips from a previous bind; otherwise a recycled holder would
                // add the new chips after the old ones.
                removeAllViews()

                item.tags.forEach {
                    Chip(itemView.context, null, se.brinevo.api.R.style.Widget_MaterialComponents_Chip_Action).apply {
                        text = it.name
                        isChipIconVisible = false
                        // Chip is not a ViewGroup, so addView goes to the ChipGroup receiver of
                        // run, with the chip as its argument. Chips are added in the same order as
                        // tags.
                        addView(this)
                    }
                }
            }
        }

        /**
         * tagIndex is a chip position and matches the order of tags. An index outside 0 until
         * tags.size throws, and so does a call before bind.
         */
        fun getTagLink(tagIndex: Int): Action {
            return NavigationRequest.LinkRequest(tags[tagIndex].link)
        }
    }

    class QualityBrandingViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_quality_branding, parent, false)
    ) {

        fun bind(item: FeedItem.QualityBrandingItem) {
            val anchor: TextView = itemView.findViewById(R.id.quality_text)
            anchor.text = item.text
            anchor.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    class PremiumBrandingViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_premium_branding, parent, false)
    ) {

        fun bind(item: FeedItem.PremiumBrandingItem) {
            val anchor: TextView = itemView.findViewById(R.id.premium_text)
            anchor.text = item.text
            anchor.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    class PayWallViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_pay_wall, parent, false)
    ) {
        private lateinit var item: FeedItem.PayWallItem

        /**
         * This passes the headline, texts, login visibility and the subscription list, with the
         * selected plan, into the PayWallView. The item is kept for getItem.
         */
        fun bind(item: FeedItem.PayWallItem) {
            this.item = item
            itemView.findViewById<PayWallView>(R.id.pay_wall).run {
                setHeadlineText(item.payWall.headline)
                setDescriptionText(item.description)
                setPurchaseButtonText(item.payWall.purchaseTitle)
                setPolicyText(item.policy)
                setLoginVisible(item.payWall.showLogin)
                setSubscriptions(item.subscriptions, item.currentlySelectedPlan, item.styledTextTransformer, item.theme)
            }
        }

        fun getItem() = item
    }

    class TagPageHeadlineViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tag_page_headline, parent, false)
    ) {

        fun bind(item: FeedItem.TagPageHeadlineItem) {
            itemView.findViewById<TextView>(R.id.headline).text = item.headline
        }
    }

    class TagTeaserViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tag_page_teaser, parent, false)
    ) {
        /**
         * linkRequest is public and lateinit, so reading it before bind throws. It carries the
         * teaser's tracking along with its link.
         */
        lateinit var linkRequest: Action

        fun bind(item: FeedItem.TagPageTeaserItem) {
            linkRequest = NavigationRequest.LinkRequest(item.tagPageTeaser.link, tracking = item.tagPageTeaser.tracking)
            itemView.findViewById<TextView>(R.id.tag_teaser_headline).text = item.tagPageTeaser.headline
            itemView.findViewById<TextView>(R.id.tag_teaser_subHeadline).text = item.subHeadline
            itemView.findViewById<TextView>(R.id.tag_teaser_datetime).text = item.tagPageTeaser.publishDate

            itemView.findViewById<View>(R.id.tag_teaser_image_video).run {
                // The video marker is shown only when the teaser links to a WebTvLink.
                if (item.tagPageTeaser.link is WebTvLink) {
                    setVisible()
                } else {
                    setGone()
                }
            }

            // INVISIBLE rather than GONE keeps the image slot's space in the layout when there is
            // no image.
            itemView.findViewById<FrameLayout>(R.id.left_image_container).visibility = if (item.tagPageTeaser.image != null) View.VISIBLE else View.INVISIBLE

            // When there is no image, the image is cleared so a recycled row does not keep the
            // previous teaser's picture.
            item.tagPageTeaser.image?.let {
                itemView.findViewById<AspectRatioImageView>(R.id.tag_teaser_image).loadImage(it, AspectRatio.ONE_BY_ONE)
            } ?: run {
                itemView.findViewById<AspectRatioImageView>(R.id.tag_teaser_image).clearImage()
            }
        }
    }

    class BackToStartViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_back_to_start, parent, false)
    ) {
        /**
         * The request is created once per holder and needs no bind; request returns that same
         * instance every time.
         */
        private val backToStartRequest = NavigationRequest.ActionRequest(NavigationEvent.BACK_TO_START)
        val request: NavigationRequest.ActionRequest
            get() = backToStartRequest
    }

    class HtmlWidgetViewHolder(parent: ViewGroup, private val fragment: Fragment) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_shared_html_widget, parent, false)
    ) {
        private lateinit var webView: ManagedWebView
        /**
         * This is set by the web view's navigation callback and read once through
         * consumeNavigationRequest.
         */
        private var navigationRequest: NavigationRequest.UrlRequest? = null
        private val sideMargin = itemView.resources.getDimensionPixelSize(R.dimen.iframe_side_margin)

        /**
         * This returns the pending request and clears it, so a second call returns null until the
         * web view navigates again.
         */
        fun consumeNavigationRequest(): NavigationRequest.UrlRequest? {
            val result = navigationRequest
            navigationRequest = null
            return result
        }

        fun setNavigationRequest(request: NavigationRequest.UrlRequest?) {
            navigationRequest = request
        }

        fun bind(item: FeedItem.HtmlWidgetItem) {
            // The manager returns a web view for item.identifier. Its callback stores the
            // navigation and clicks the row, so the row's click listener can fetch it with
            // consumeNavigationRequest. Content is loaded only when the view is not loaded yet.
            webView = item.manager.obtain(item.identifier, fragment) { navigation ->
                setNavigationRequest(navigation)
                itemView.callOnClick()
            }.also {
                if (it.isLoaded().not()) {
                    item.manager.load(it, item.url, item.html, null)
                }
            }

            // Only the start padding is set, to the iframe_side_margin size; the other sides are
            // zero.
            itemView.findViewById<FrameLayout>(R.id.web_view_container).setPadding(sideMargin, 0, 0, 0)
            (webView as View).apply {
                (parent as? ViewGroup)?.removeView(this)
            }

            // The web view is first removed from any parent it still has, since addView throws
            // when a child already has a parent. The container is then emptied, and the view is
            // added at full width.
            itemView.findViewById<FrameLayout>(R.id.web_view_container).removeAllViews()
            itemView.findViewById<FrameLayout>(R.id.web_view_container).addView(webView as View, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    class NoConsentViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_shared_no_consent_widget, parent, false)
    ) {

        fun bind(item: FeedItem.NoConsentItem, mainView: PageView) {
            // Each text falls back to a string resource when its setting is null.
            itemView.findViewById<TextView>(R.id.consent_text_long).text = item.cmpSettings.text ?: itemView.context.getString(R.string.didomi_consent_text_long)
            itemView.findViewById<Button>(R.id.change_settings_button).text = item.cmpSettings.buttonText ?: itemView.context.getString(R.string.change_didomi)

            // The vendor link is shown only when both name and source URL are set. Otherwise the
            // text is cleared, the view is hidden and its listener is replaced with a no-op, so a
            // listener from an earlier bind cannot fire.
            if (item.cmpSettings.vendorName != null && item.cmpSettings.sourceUrl != null) {
                itemView.findViewById<TextView>(R.id.vendor_name).text = item.cmpSettings.vendorName
                itemView.findViewById<TextView>(R.id.vendor_name).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.vendor_name).setOnClickListener { openSourceUrl(mainView, item, it) }
            } else {
                itemView.findViewById<TextView>(R.id.vendor_name).text = ""
                itemView.findViewById<TextView>(R.id.vendor_name).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.vendor_name).setOnClickListener { ignoreClick(it) }
            }
        }

        private inline fun openSourceUrl(mainView: PageView, item: FeedItem.NoConsentItem, view: View) {
            // sourceUrl is parsed into a Uri and passed to mainView.openUri. This is only reached
            // when sourceUrl was non-null at bind.
            Uri.parse(item.cmpSettings.sourceUrl).let(mainView::openUri)
        }

        private inline fun ignoreClick(view: View) {
            // Ignore
        }
    }

    class PushViewHolder(parent: ViewGroup) : ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_article_push, parent, false)
    ) {
        private lateinit var item: FeedItem.PushItem
        private var toast: Toast? = null

        fun bind(item: FeedItem.PushItem) {
            this.item = item

            // This is called on every bind, including when a recycled row is bound again.
            item.firstTimeViewed()
            itemView.findViewById<Switch>(R.id.ipo_toggle).also {
                it.setTouchForwardingToParent()
                // The switch mirrors item.enabled on each bind.
                itemView.findViewById<Switch>(R.id.ipo_toggle).isChecked = item.enabled
            }
            itemView.findViewById<FixedHeightImageView>(R.id.ipo_category_icon).setImageResource(getCategoryIcon(item.pushTag))
            itemView.findViewById<TextView>(R.id.ipo_title).text = "Få pushnotiser om " + item.pushTag.title
        }

        // Drawable resource ids per push tag; unknown tags share the news icon
        fun getCategoryIcon(pushTag: PushTag): Int {
            // Tags are matched as exact strings, and several tags share one value; for example
            // "fotboll" returns the same value as "sport". Only "dinapengar" refers to an
            // R.drawable constant by name.
            return when(pushTag.tag) {
                "gt-nyheter", "kvp-nyheter", "nyheter" -> 2131165499
                "gt-sport", "kvp-sport", "sport", "fotboll" -> 2131165501
                "hockey" -> 2131165496
                "kungligt" -> 2131165497
                "noje" -> 2131165498
                "politik" -> 2131165500
                "trav" -> 2131165502
                "dinapengar" -> R.drawable.ic_push_tag_dinapengar
                else -> 2131165499
            }
        }

        fun getItem() = item

        fun showToggleToast() {
            // When item.enabled is currently false, the "aktiverades" text is chosen, and when it
            // is true, the "inaktiverades" text. The message therefore names the opposite of the
            // stored flag. bind must have run first.
            val message = if (item.enabled.not()) {
                "Pushnotiser för ${item.pushTag.title} aktiverades!"
            } else {
                "Pushnotiser för ${item.pushTag.title} inaktiverades!"
            }
            // The previous toast from this holder is cancelled, so repeated toggles replace it
            // rather than queue up.
            toast?.cancel()
            toast = Toast.makeText(itemView.context, message, Toast.LENGTH_SHORT).apply { show() }
        }
    }
}
