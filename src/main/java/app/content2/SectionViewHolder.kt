/*
 * Binds feed items to the rows of a section list. Each nested holder inflates its own layout once,
 * and its bind copies one FeedItem's fields into the child views. Most holders also keep a
 * navigation request. Some compute it during bind; others compute it when an inner view is tapped,
 * and then call itemView.callOnClick() so the row's own click listener runs after the request is
 * stored. The carousel holder runs a nested NativeSectionAdapter and copies the navigation of
 * whichever inner holder was tapped. The HTML widget holder parks a URL request until
 * consumePendingTarget takes it. The carousel also writes its scroll position back into its
 * FeedItem, so that state lives in the item rather than in the holder.
 */
package app.content2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import carousel.CarouselSnapHelper
import app.extensions.ActionResolver.resolve
import kotlin.math.roundToInt
import app.overlay.bindClickListener
import app.overlay.setVisible
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ads.dfp.DfpAdView
import se.brinevo.lib.content.section.NativeSectionFragment
import se.brinevo.lib.content.section.adapter.ui.FlashView
import se.brinevo.lib.content.section.adapter.ui.TeaserHeadlineView
import se.brinevo.lib.content.section.adapter.ui.TeaserImageView
import se.brinevo.lib.content.section.adapter.ui.VignetteView
import se.brinevo.lib.content.video.InlineVideoView
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.view.AspectRatioImageView
import transform.CircleTransformation
import app.injection.PageView
import app.navigation2.ManagedWebView

/**
 * Sealed, so a when over a SectionViewHolder can cover every nested kind without an else branch;
 * the base adds nothing beyond RecyclerView.ViewHolder.
 */
sealed class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class FlashViewHolder(parent: ViewGroup) :
            SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_section_flash, parent, false)) {

        /**
         * Navigation is not cached at bind. The link is read from the flash the view shows at call
         * time, and the result is null when no flash is current or that flash has no link.
         */
        fun getNavigation(): NavigationRequest.LinkRequest? =
                itemView.findViewById<FlashView>(R.id.flash).currentFlash?.link?.let { resolve(it, "FLASH") }

        fun bind(item: FeedItem.FlashItem) {
            itemView.findViewById<FlashView>(R.id.flash).setFlashes(item.flashes)
        }
    }

    /**
     * Has no bind, because the inflated layout needs no item data.
     */
    class DividerViewHolder(parent: ViewGroup) :
            SectionViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_shared_divider, parent, false)) {}

    class LinkedImageViewHolder(parent: ViewGroup) :
            SectionViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_linked_image, parent, false)) {

        /**
         * Replaced on every bind and read-only from outside, so callers always see the request for
         * the most recently bound item.
         */
        var navigation: NavigationRequest.LinkRequest? = null
            private set

        fun bind(item: FeedItem.LinkedImageItem) {
            // resolve is called here with only the link, unlike the other holders, which pass a
            // tag.
            navigation = resolve(item.link)

            itemView.findViewById<TextView>(R.id.linked_headline).text = item.headline
            // Hidden for null, empty or whitespace-only headlines; for example, "  " hides the
            // view.
            itemView.findViewById<TextView>(R.id.linked_headline).setVisible(
            !item.headline.isNullOrBlank())

            // loadImage is called even when the image is null; the next line hides the view in
            // that case.
            itemView.findViewById<AspectRatioImageView>(R.id.linked_image).loadImage(item.image)
            itemView.findViewById<AspectRatioImageView>(R.id.linked_image).setVisible(item.image != null)

            // The raw link, not the resolved request, is kept as the image view's tag.
            itemView.findViewById<AspectRatioImageView>(R.id.linked_image).tag = item.link
        }
    }

    class TeaserFullSizeViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_teaser_full_size, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        fun bind(item: FeedItem.TeaserFullSizeItem) {
            // Assigned even when the link is null; whatever resolve returns for that input is what
            // callers later read.
            navigation = resolve(item.link, "teaser")

            // The whole row is disabled when there is nothing to open.
            itemView.setEnabled(item.link != null)
            itemView.findViewById<TeaserImageView>(R.id.teaser_image).setImage(item.image)
            // The safe cast gives null for any link that is not a WebTvLink, so the pill only
            // receives video links.
            itemView.findViewById<TeaserImageView>(R.id.teaser_image).setVideoPill(item.link as? WebTvLink)

            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_headline).setHeadline(item.headline)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_headline).setSubHeadline(item.subHeadline)
            // Called after both texts are set and receives both values, so the padding can depend
            // on which of the two is present.
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_headline).updateSubHeadlinePadding(item.headline, item.subHeadline)
            // Hidden only when both texts are null; empty strings still leave the block visible.
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_headline).setVisible(
                    item.headline != null || item.subHeadline != null)
        }
    }

    class Teaser2033ViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_teaser_20_33, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        /**
         * Takes the same item type as Teaser6680ViewHolder and binds it the same way, differing
         * only in layout and view ids.
         */
        fun bind(item: FeedItem.TeaserSplitOneLineItem) {
            navigation = resolve(item.link, "teaser")

            itemView.setEnabled(item.link != null)
            itemView.findViewById<TeaserImageView>(R.id.teaser_20_33_image).setImage(item.image, item.aspectRatio)
            itemView.findViewById<TeaserImageView>(R.id.teaser_20_33_image).setVideoPill(item.link as? WebTvLink)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_20_33_headline).setHeadline(item.headline)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_20_33_headline).setSubHeadline(item.subHeadline)
            // The fraction sets the guideline as a share of the parent's size; for example, 0.33
            // places the split a third of the way across.
            itemView.findViewById<Guideline>(R.id.guideline_20_33).setGuidelinePercent(item.type.fraction)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_20_33_headline).setVisible(
                    item.headline != null || item.subHeadline != null)
        }
    }

    class Teaser6680ViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_teaser_66_80, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        fun bind(item: FeedItem.TeaserSplitOneLineItem) {
            navigation = resolve(item.link, "teaser")

            itemView.setEnabled(item.link != null)
            itemView.findViewById<TeaserImageView>(R.id.teaser_66_80_image).setImage(item.image, item.aspectRatio)
            itemView.findViewById<TeaserImageView>(R.id.teaser_66_80_image).setVideoPill(item.link as? WebTvLink)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_66_80_headline).setHeadline(item.headline)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_66_80_headline).setSubHeadline(item.subHeadline)

            val guideline = itemView.findViewById<Guideline>(R.id.guideline_66_80)
            // The split point comes from the item's type, so one layout serves every ratio that
            // type defines.
            guideline.setGuidelinePercent(item.type.fraction)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_66_80_headline).setVisible(
                    item.headline != null || item.subHeadline != null)
        }
    }

    class Teaser5050ViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_teaser_50_50, parent, false)) {

        /**
         * Never set during bind. It only changes when one of the two halves is tapped, so until
         * then it holds null or the result of an earlier tap, even after a rebind.
         */
        var navigation: NavigationRequest.LinkRequest? = null
            private set

        fun bind(item: FeedItem.TeaserSplitTwoLineItem) {
            itemView.findViewById<TeaserImageView>(R.id.teaser_first_image).setImage(item.firstImage)
            itemView.findViewById<TeaserImageView>(R.id.teaser_first_image).setVideoPill(item.firstLink as? WebTvLink)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_first_headline).setHeadline(item.firstHeadline)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_first_headline).setSubHeadline(item.firstSubHeadline)

            // A disabled view consumes touches without calling its click listener, so a half with
            // no link cannot start navigation.
            itemView.findViewById<LinearLayout>(R.id.first_teaser).setEnabled(item.firstLink != null)
            // The request is stored before callOnClick, so the row listener reads this half's
            // target. Reversing the two steps would hand it the previous tap's request.
            itemView.findViewById<LinearLayout>(R.id.first_teaser).setOnClickListener {
                // Resolved at tap time from the item captured in this bind; a later bind replaces
                // the listener and so the captured item.
                navigation = resolve(item.firstLink, "teaser")
                itemView.callOnClick()
            }

            itemView.findViewById<TeaserImageView>(R.id.teaser_second_image).setImage(item.secondImage)
            itemView.findViewById<TeaserImageView>(R.id.teaser_second_image).setVideoPill(item.secondLink as? WebTvLink)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_second_headline).setHeadline(item.secondHeadline)
            itemView.findViewById<TeaserHeadlineView>(R.id.teaser_second_headline).setSubHeadline(item.secondSubHeadline)

            itemView.findViewById<LinearLayout>(R.id.second_teaser).setEnabled(item.secondLink != null)
            // Mirrors the first half, with the second link stored under the same tag.
            itemView.findViewById<LinearLayout>(R.id.second_teaser).setOnClickListener{
                navigation = resolve(item.secondLink, "teaser")
                itemView.callOnClick()
            }
        }
    }

    class VignetteViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_vignette, parent, false)) {

        fun bind(item: FeedItem.VignetteItem) {
            itemView.findViewById<VignetteView>(R.id.vignette).setVignette(item.vignette)
        }
    }

    /**
     * The fragment supplies the injection component, the lifecycle owner and the fullscreen
     * loading used by the video view.
     */
    class InlineVideoViewHolder(
            parent: ViewGroup,
            private val fragment: NativeSectionFragment
    ) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_section_inline_video, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        /**
         * Read once when the holder is created, already converted to pixels.
         */
        private val sideMargin = itemView.resources.getDimensionPixelSize(R.dimen.side_margin)

        /**
         * Builds fresh params on every call instead of editing the old ones. That way a recycled
         * row bound with margins disabled loses any margins left from an earlier item.
         */
        private fun applyMargins(sideMarginEnabled: Boolean) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            if (sideMarginEnabled) {
                params.marginStart = sideMargin
                params.marginEnd = sideMargin
            }
            itemView.layoutParams = params
        }

        fun bind(item: FeedItem.VideoItem) {
            navigation = resolve(item.link, "teaser")
            // Injection runs before the lifecycle owner and stream are set, and the order of these
            // calls is kept on every bind.
            itemView.findViewById<InlineVideoView>(R.id.inline_video).inject(fragment.component.sectionComponent)
            itemView.findViewById<InlineVideoView>(R.id.inline_video).setLifecycleOwner(fragment,
                    item.stream.hashCode().toString())
            itemView.findViewById<InlineVideoView>(R.id.inline_video).showStream(item.stream)
            // Fullscreen requests go to the fragment with this item's stream plus whatever
            // argument the view passes in.
            itemView.findViewById<InlineVideoView>(R.id.inline_video).openFullscreenVideo = {
                fragment.loadStream(item.stream, it)
            }

            applyMargins(item.shouldAdjustMargins)

            itemView.findViewById<TextView>(R.id.video_text).text = item.description
            // Called without an argument, unlike the other setVisible calls in this file.
            itemView.findViewById<TextView>(R.id.video_text).setVisible()

            // Only the headline's enabled state follows the link here, not the whole row's.
            itemView.findViewById<TeaserHeadlineView>(R.id.video_headline).setEnabled(item.link != null)
            itemView.findViewById<TeaserHeadlineView>(R.id.video_headline).setVisible(
                    item.headline != null || item.subHeadline != null)
            itemView.findViewById<TeaserHeadlineView>(R.id.video_headline).setHeadline(item.headline)
            itemView.findViewById<TeaserHeadlineView>(R.id.video_headline).setSubHeadline(item.subHeadline)
            itemView.findViewById<TeaserHeadlineView>(R.id.video_headline)
                    .updateSubHeadlinePadding(item.headline, item.subHeadline)
        }
    }

    class AdTeaserViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_ad_teaser, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        /**
         * Puts the name in bold after a fixed prefix and parses it in legacy HTML mode, which
         * yields a styled CharSequence for the TextView.
         */
        private fun formatCompanyName(string: String): CharSequence =
                HtmlCompat.fromHtml("Innehåll från <b>" + string + "</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)

        fun bind(item: FeedItem.AdTeaserItem) {
            // Uses its own tag, so resolve can tell native ad teasers apart from ordinary teasers.
            navigation = resolve(item.link, "NATIVE_AD_TEASER")

            itemView.findViewById<TextView>(R.id.ad_teaser_company_name).text = formatCompanyName(item.companyName)
            itemView.findViewById<TeaserImageView>(R.id.ad_teaser_image).setImage(item.image)
            itemView.findViewById<TeaserHeadlineView>(R.id.ad_teaser_headline).setHeadline(item.headline)
            itemView.findViewById<TeaserHeadlineView>(R.id.ad_teaser_headline).setSubHeadline(item.subHeadline)
        }
    }

    class LatestArticleViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_latest_article, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        fun bind(item: FeedItem.LatestArticleItem) {
            // The tag comes from the item's type instead of a constant.
            navigation = resolve(item.link, item.type)

            itemView.findViewById<TextView>(R.id.latest_article_headline).text = item.headline
            itemView.findViewById<TextView>(R.id.latest_article_columnist).text = item.columnist
            itemView.findViewById<TextView>(R.id.latest_article_time).text = item.time

            itemView.findViewById<AspectRatioImageView>(R.id.latest_article_image).loadImage(item.image)

            // With an image, the image and columnist show and the time is hidden; without one,
            // only the time shows. These three visibilities always switch together.
            itemView.findViewById<TextView>(R.id.latest_article_columnist).setVisible(item.image != null)
            itemView.findViewById<AspectRatioImageView>(R.id.latest_article_image).setVisible(item.image != null)
            itemView.findViewById<TextView>(R.id.latest_article_time).setVisible(item.image == null)
        }
    }

    class LatestArticleHeaderViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_latest_article_header, parent, false)) {

        fun bind(item: FeedItem.LatestArticleHeaderItem) {
            itemView.findViewById<TextView>(R.id.latest_article_header).text = item.title
        }
    }

    class HtmlWidgetViewHolder(parent: ViewGroup) :
            SectionViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_shared_html_widget, parent, false)) {

        /**
         * Assigned in bind. Reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var webView: ManagedWebView

        /**
         * Holds a URL request from the web view's callback until consumePendingTarget takes it.
         */
        private var pendingTarget: NavigationRequest.UrlRequest? = null

        fun bind(item: FeedItem.HtmlWidgetItem) {
            // The manager hands out a web view by identifier. Its callback stores the target
            // before firing the row click, so the row's listener can fetch it through
            // consumePendingTarget.
            webView = item.manager.obtain(item.identifier, null) {
                updatePendingTarget(it)
                itemView.callOnClick()
            }

            // Loads only when the view is not loaded yet, so rebinding to the same widget keeps
            // its current page.
            if (!webView.isLoaded()) {
                item.manager.load(webView, item.url, item.html, null)
            }

            itemView.findViewById<FrameLayout>(R.id.web_view_container).setPadding(0, 0, 0, 0)
            val view = webView as View
            // A View may have only one parent, and addView throws IllegalStateException if it
            // still has one. The shared web view is therefore detached from whichever container
            // last held it.
            if (view.parent != null) {
                (view.parent as? ViewGroup)?.removeView(view)
            }
            // Clears the container first, so it never holds more than the one web view.
            itemView.findViewById<FrameLayout>(R.id.web_view_container).removeAllViews()
            itemView.findViewById<FrameLayout>(R.id.web_view_container)
                    .addView(webView as View, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT))
        }

        // Returns the pending target once and clears it
        fun consumePendingTarget(): NavigationRequest.UrlRequest? {
            val target = pendingTarget
            // After clearing, a second read without a new callback returns null, so one tap is not
            // acted on twice.
            pendingTarget = null
            return target
        }

        /**
         * Also usable from outside, to set or clear the target directly.
         */
        fun updatePendingTarget(target: NavigationRequest.UrlRequest?) {
            pendingTarget = target
        }
    }

    class DfpAdViewHolder(parent: ViewGroup) :
            SectionViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_shared_dfp_ad, parent, false)) {

        fun bind(item: FeedItem.DfpAdItem) {
            // The ad data is bound first; a network load follows only for ads that were not
            // preloaded.
            itemView.findViewById<DfpAdView>(R.id.dfp_ad).showAd(item.ad, item.adSpace)

            if (!item.ad.isPreloaded) {
                itemView.findViewById<DfpAdView>(R.id.dfp_ad).loadAd(item.manager)
            }

            // Until the ad reports loaded, the container keeps at least the computed initial
            // height.
            if (!item.ad.isLoaded) {
                itemView.findViewById<FrameLayout>(R.id.dfp_ad_content).minimumHeight = item.ad.computeInitialHeight()
            }

            // Params and layout are applied on every bind, because the container may come from a
            // row last used for a different ad.
            item.ad.applyLinearParams(itemView.findViewById<FrameLayout>(R.id.dfp_ad_content))
            item.ad.updateLayout(itemView.findViewById<FrameLayout>(R.id.dfp_ad_content))
        }
    }

    /**
     * Each carousel holder builds its own inner adapter and snap helper once and reuses them
     * across binds.
     */
    class CarouselViewHolder(parent: ViewGroup, fragment: NativeSectionFragment) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_carousel, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        private val adapter = NativeSectionAdapter(fragment)
        private val carouselHelper = CarouselSnapHelper()

        /**
         * Captured when the holder is created; it turns snapping off for the whole life of this
         * holder.
         */
        private val fragmentFlag = fragment.isTablet

        init {
            // A tap on an inner row copies that holder's navigation, then forwards the tap to the
            // outer row. Inner holders of any other type leave the previous navigation in place.
            itemView.findViewById<RecyclerView>(R.id.carousel).bindClickListener { viewHolder ->
                when (viewHolder) {
                    is WebTvTeaserViewHolder -> navigation = viewHolder.navigation
                    is BreakingNewsViewHolder -> navigation = viewHolder.navigation
                    is RotatorViewHolder -> navigation = viewHolder.navigation
                }
                itemView.callOnClick()
            }
        }

        fun bind(item: FeedItem.HorizontalCarouselItem) {
            // Items are replaced before the adapter is attached, and the adapter is reassigned on
            // every bind.
            adapter.setItems(item.items)
            itemView.findViewById<RecyclerView>(R.id.carousel).adapter = adapter

            // The background is set when either flag is true and cleared otherwise, so a recycled
            // row never keeps an earlier item's background.
            if (item.useBackground || item.isAd) {
                itemView.setBackgroundResource(R.color.mode_content_background)
            } else {
                itemView.background = null
            }

            itemView.findViewById<TextView>(R.id.carousel_ad_title).setVisible(item.isAd)
            itemView.findViewById<View>(R.id.carousel_ad_bottom).setVisible(item.isAd)

            // The saved position is restored first. The listener then writes each new position
            // back into the same item, so the scroll state outlives the holder for as long as that
            // FeedItem object does.
            carouselHelper.restorePosition(itemView.findViewById<RecyclerView>(R.id.carousel), item.carouselPosition)
            carouselHelper.addPositionListener(itemView.findViewById<RecyclerView>(R.id.carousel)) { currentPos ->
                item.carouselPosition = currentPos
            }

            // No snapping in tablet mode
            carouselHelper.attachToCarousel(itemView.findViewById<RecyclerView>(R.id.carousel),
                    if (fragmentFlag) false else item.useSnapper)
        }
    }

    class WebTvTeaserViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_web_tv_teaser, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        fun bind(item: FeedItem.CarouselItem.WebTvTeaserItem) {
            navigation = resolve(item.link, "webtv-teaser")

            // Null when the link is missing or is not a WebTvLink.
            val webTvLink = (item.link as? WebTvLink)

            itemView.findViewById<AspectRatioImageView>(R.id.tv_image).loadImage(item.image, AspectRatio.ONE_BY_ONE, null, listOf(CircleTransformation()))

            itemView.findViewById<TextView>(R.id.tv_text).text = item.headline

            // Comparing with false and true means a null webTvLink hides both the text and the
            // live label, because null equals neither value.
            itemView.findViewById<TextView>(R.id.tv_text).setVisible(webTvLink?.isLive == false)
            itemView.findViewById<TextView>(R.id.tv_live).setVisible(webTvLink?.isLive == true)
            itemView.findViewById<View>(R.id.tv_circle).isEnabled = (webTvLink?.isLive == true)

            itemView.findViewById<TextView>(R.id.tv_duration).setVisible(webTvLink?.isLive == false)
            // Shows the item's type when the duration is empty, or when it or the link is null;
            // otherwise it shows the duration.
            itemView.findViewById<TextView>(R.id.tv_duration).text =
                    if (webTvLink?.duration == "") item.type else webTvLink?.duration ?: item.type
        }
    }

    class BreakingNewsViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_breaking_news, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        /**
         * Navigation and the enabled state both follow the link, so a row without a link is
         * disabled.
         */
        fun bind(item: FeedItem.CarouselItem.BreakingNewsItem) {
            navigation = resolve(item.link, "BREAKING_NEWS_WIDGET")
            itemView.setEnabled(item.link != null)
            itemView.findViewById<TextView>(R.id.breaking_news_headline).text = item.text
        }
    }

    /**
     * The parent is kept so the holder's size can follow the parent's width.
     */
    class RotatorViewHolder(private val parent: ViewGroup, fragmentFlag: Boolean) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_rotator, parent, false)) {

        var navigation: NavigationRequest.LinkRequest? = null
            private set

        /**
         * Sizes once at creation, when the parent may not be measured yet. doOnPreDraw runs once
         * before the parent's next draw, and the size is then recomputed with the real width and
         * applied through requestLayout.
         */
        init {
            updateWidth(fragmentFlag)
            parent.doOnPreDraw {
                updateWidth(fragmentFlag)
                itemView.requestLayout()
            }
        }

        private fun updateWidth(fragmentFlag: Boolean) {
            // Parent width * factor
            val promilles = if (fragmentFlag) 0.38 else 0.88

            itemView.getLayoutParams().width =
                    (parent.width * promilles).roundToInt()
            itemView.getLayoutParams().height =
                    (parent.width * promilles).roundToInt()
        }

        fun bind(item: FeedItem.CarouselItem.RotatorItem) {
            navigation = resolve(item.link, "ROTATOR_WIDGET")

            itemView.findViewById<AspectRatioImageView>(
                    R.id.rotator_image).loadImage(item.image, item.image?.availableAspectRatios?.get(0))
            itemView.findViewById<TextView>(R.id.rotator_headline).text = item.headline
            itemView.findViewById<TextView>(R.id.rotator_subheadline).text = item.subHeadline
            itemView.findViewById<TextView>(R.id.premium_icon_text).text = item.premiumIcon

            itemView.findViewById<TextView>(R.id.rotator_headline).setVisible(
                    item.headline != null)
            itemView.findViewById<TextView>(R.id.rotator_subheadline).setVisible(
                    item.subHeadline != null)
            // The premium text and the gradient show when either headline text is present, and
            // hide only when both are null.
            itemView.findViewById<TextView>(R.id.premium_icon_text).setVisible(
                    item.headline != null || item.subHeadline != null)
            itemView.findViewById<View>(R.id.gradient_rotator).setVisible(
                    item.headline != null || item.subHeadline != null)
        }
    }

    class NoConsentViewHolder(parent: ViewGroup) :
            SectionViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_shared_no_consent_widget, parent, false)) {

        /**
         * mainView is used only to open the vendor's source address.
         */
        fun bind(item: FeedItem.NoConsentItem, mainView: PageView) {
            // Falls back to a string resource when the settings carry no text.
            itemView.findViewById<TextView>(R.id.consent_text_long).text =
                    item.cmpSettings.text ?: itemView.context.getString(R.string.didomi_consent_text_long)

            itemView.findViewById<Button>(R.id.change_settings_button).text =
                    item.cmpSettings.buttonText ?: itemView.context.getString(R.string.change_didomi)


            // The vendor line shows only when both its name and its URL are present.
            if(item.cmpSettings.vendorName != null && item.cmpSettings.sourceUrl != null) {
                itemView.findViewById<TextView>(R.id.vendor_name).text = item.cmpSettings.vendorName
                itemView.findViewById<TextView>(R.id.vendor_name).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.vendor_name).setOnClickListener {
                    val uri = Uri.parse(item.cmpSettings.sourceUrl)
                    mainView.openUri(uri)
                }
            }else{
                itemView.findViewById<TextView>(R.id.vendor_name).text = ""
                itemView.findViewById<TextView>(R.id.vendor_name).visibility = View.GONE
                // The empty listener replaces one left from an earlier bind of this recycled row,
                // so a tap cannot open a stale address.
                itemView.findViewById<TextView>(R.id.vendor_name).setOnClickListener { }
            }


            // Padding is reset to zero on every bind.
            itemView.findViewById<ConstraintLayout>(R.id.no_consent_container)
                    .setPadding(0, 0, 0, 0)
        }
    }
}
