/*
 * Shows a swipeable row of pictures, each with an optional caption and author line, together with
 * a circle indicator bound to the pager and a gallery icon. setItems installs a new SlideAdapter,
 * and taps on an image are forwarded to the gallery icon's click handling, so the icon's listener
 * also serves image taps. A swipe callback is wrapped in a SwipeListener. It stays registered on
 * the pager only while the view is attached: it is added again on attach and removed on detach.
 */
package se.brinevo.lib.content.article.adapter.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.feed.items.FeedItem
import ids.ViewIds
import app.overlay.setCompoundDrawableIds
import se.brinevo.launcher.sport.R
import se.brinevo.lib.view.CircleIndicator
import se.brinevo.lib.view.FixedHeightImageView
import se.brinevo.lib.view.WrapContentViewPager
import kotlin.math.roundToInt

class SlideshowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private val sideMargin: Int = context.resources.getDimension(R.dimen.side_margin).roundToInt()
    /**
     * Kept so the same listener can be removed when it is replaced or on detach, and registered
     * again on re-attach.
     */
    private var slideListener: ViewPager.OnPageChangeListener? = null

    /**
     * Removes the previous listener before adding the new one, so at most one listener from this
     * view sits on the pager; passing null only clears it.
     */
    private fun setSlideListener(value: ViewPager.OnPageChangeListener?) {
        slideListener?.also(findViewById<WrapContentViewPager>(ViewIds.slideshow)::removeOnPageChangeListener)
        value?.also(findViewById<WrapContentViewPager>(ViewIds.slideshow)::addOnPageChangeListener)
        slideListener = value
    }

    val currentPosition: Int get() = findViewById<WrapContentViewPager>(ViewIds.slideshow).currentItem

    init {
        inflate(context, R.layout.view_slide_show, this)
    }

    fun applyMargins(withMargins: Boolean) {
        // Replaces any existing layout params with full width and wrapped height; without margins,
        // start and end margins are 0 rather than keeping old values.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            if (withMargins) {
                it.marginStart = sideMargin
                it.marginEnd = sideMargin
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        findViewById<CircleIndicator>(ViewIds.indicator)
            .setViewPager(findViewById<View>(ViewIds.slideshow) as WrapContentViewPager)

        findViewById<TextView>(ViewIds.slideshow_gallery_icon).setCompoundDrawableIds(R.drawable.ic_collections)

        // Removing first keeps a listener that is still registered from being added twice, so each
        // page change fires it once.
        slideListener?.also {
            findViewById<WrapContentViewPager>(ViewIds.slideshow).removeOnPageChangeListener(it)
            findViewById<WrapContentViewPager>(ViewIds.slideshow).addOnPageChangeListener(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The field itself is kept, so onAttachedToWindow can register the listener again.
        slideListener?.also(findViewById<WrapContentViewPager>(ViewIds.slideshow)::removeOnPageChangeListener)
    }

    fun setCurrentPosition(position: Int) {
        findViewById<WrapContentViewPager>(ViewIds.slideshow).currentItem = position
    }

    fun setItems(items: List<FeedItem.PictureItem>) {
        // Each call builds a new adapter, so all pages are recreated from the new list.
        findViewById<WrapContentViewPager>(ViewIds.slideshow).adapter = SlideAdapter(items) { findViewById<TextView>(ViewIds.slideshow_gallery_icon).callOnClick() }
    }

    fun setSwipeListener(listener: () -> Unit) {
        setSlideListener(SwipeListener(listener))
    }

    private class SlideAdapter(
        private val items: List<FeedItem.PictureItem>,
        val clickListener: () -> Unit
    ) : PagerAdapter() {

        /**
         * instantiateItem returns the page view itself as its key, so the page matches only its
         * own view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
        override fun getCount(): Int = items.size

        private fun createItemView(parent: ViewGroup) = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_article_slide_show_image, parent, false) as ViewGroup

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = createItemView(container)
            val model = items[position]
            view.findViewById<TextView>(ViewIds.slideshow_text).text = model.text
            // Without an author name the line is empty; otherwise the label, or Foto when there is
            // none, precedes the upper-cased name. For example, a null label and name x give Foto:
            // X.
            val authorText = model.authorName?.let { "${model.label ?: "Foto"}: ${it.uppercase()}" } ?: ""

            view.findViewById<FixedHeightImageView>(ViewIds.slideshow_image).run {
                showImage(model.image, model.preferredAspectRatio)
            }

            // Everything from the colon onwards is shown in bold
            view.findViewById<TextView>(ViewIds.slideshow_author).text = SpannableStringBuilder(authorText).apply {
                // For Foto: X the colon is at index 4, so characters 4 to 7 become bold; with no
                // colon the start falls back to 0 and the whole text is bold.
                val indexOfColon = authorText.indexOfFirst { it == ':' }.takeIf { it != -1 } ?: 0
                setSpan(StyleSpan(Typeface.BOLD), indexOfColon, authorText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            view.findViewById<FixedHeightImageView>(ViewIds.slideshow_image).setOnClickListener { clickListener() }

            // INVISIBLE rather than GONE keeps the space of an empty line, so pages keep the same
            // layout.
            view.findViewById<TextView>(ViewIds.slideshow_author).visibility = if (authorText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            view.findViewById<TextView>(ViewIds.slideshow_text).visibility =
                if (model.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) = container.removeView(view as View)
    }

    private class SwipeListener(val listener: () -> Unit) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        /**
         * Only page selection calls back; scrolling and scroll state changes are ignored.
         */
        override fun onPageSelected(position: Int) {
            listener()
        }
    }
}
