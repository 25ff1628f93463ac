/*
 * Shows a swipeable gallery of slide items, where each page is an image card with an optional
 * caption and photo credit, and gives the container a minimum height so the tallest text still
 * fits. setItems installs a new pager adapter and starts a height measurement. The measurement
 * lays out each item's text with StaticLayout on a background coroutine, then sets the container's
 * minHeight on the main thread. Attach and detach register and unregister the swipe listener and
 * indicator and cancel the measurement job; a list whose measurement never finished stays in
 * pendingHeightItems and is measured again on the next attach. The companion helpers give the
 * pages and the measurement the same font, text size and spacing, so measured heights match what
 * is drawn.
 */
package se.brinevo.lib.content.article.ui.slideshow

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import gj.SlideItem
import app.overlay.ContextUtils
import ik.setSize
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ni.SlideItemBinding
import ni.SlideshowBinding
import app.overlay.dpToPx
import app.overlay.dpToPxFloat
import app.overlay.setGone as hide
import app.overlay.setVisible as show
import se.brinevo.launcher.sport.R
import app.overlay.CornerRadius

class SlideshowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as parent puts the pager, indicator, gallery icon and container
     * directly inside this ConstraintLayout.
     */
    private val binding = SlideshowBinding.inflate(LayoutInflater.from(context), this)

    // Default ViewPager PagerAdapter
    private class SlideAdapter(
        private val items: List<SlideItem>,
        private val clickListener: () -> Unit
    ) : PagerAdapter() {

        // Each page's key object is its own root view, so a view belongs to a page only when it is
        // that same object.
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return items.size
        }

        // Every call inflates a new page and never reuses views; destroyItem only removes them.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding: SlideItemBinding = inflateItemBinding(container)
            val data = items[position]
            val context = binding.root.context

            binding.slideshowText.text = data.text
            binding.slideshowCard.setImage(data.imageUrl, data.imageRatio)
            binding.slideshowAuthor.text = "Foto: ${data.author}"

            binding.slideshowAuthor.run {
                if (!data.author.isNullOrBlank()) show() else hide()
            }

            binding.slideshowText.run {
                if (!data.text.isNullOrBlank()) show() else hide()
            }

            // With neither caption nor credit the spacer gets no top margin, so no gap is left
            // under the image; otherwise it gets the spacing that measureItemHeights also counts.
            if (data.text.isNullOrBlank() && data.author.isNullOrBlank()) {
                (binding.slideshowSpacer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            } else {
                val spacing = getSpacing(context)
                (binding.slideshowSpacer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = spacing
            }

            // Forces the card's height from its width at 16:9, the same ratio adjustHeightForItems
            // uses for the image part of the minimum height.
            val cardLayout = binding.slideshowCard.layoutParams as? ConstraintLayout.LayoutParams
            cardLayout?.dimensionRatio = "H,16:9"
            binding.slideshowCard.layoutParams = cardLayout
            // A tap on the card runs the callback passed in by setItems.
            binding.slideshowCard.setOnClickListener { clickListener.invoke() }

            // Size and font come from the same companion helpers that createTitlePaint uses, and
            // the two-line cap matches the caption limit used in measureItemHeights.
            binding.slideshowText.run {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(context))
                typeface = getFontTypeface(context)
                maxLines = 2
                ellipsize = getEllipsizeAt()
            }

            binding.slideshowAuthor.run {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(context))
                typeface = getFontTypeface(context)
            }

            // All four corners get the same radius of 8.
            binding.slideshowCard.setRadius(
                uj.CornerRadius(
                    CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS
                )
            )

            // The root is added to the pager and also returned as the key that isViewFromObject
            // compares and destroyItem casts back to a View.
            container.addView(binding.root)
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        private fun inflateItemBinding(parent: ViewGroup): SlideItemBinding {
            return SlideItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
    }

    /**
     * Removes the previous listener before adding the new one, so this field never leaves two
     * listeners registered on the pager.
     */
    private var slideListener: ViewPager.OnPageChangeListener? = null
        set(value) {
            field?.let(binding.slideshow::removeOnPageChangeListener)
            value?.let(binding.slideshow::addOnPageChangeListener)
            field = value
        }

    private var heightJob: Job? = null
    private var pendingHeightItems: List<SlideItem>? = null

    var currentPosition: Int
        get() = binding.slideshow.currentItem
        set(value) {
            binding.slideshow.currentItem = value
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.indicator.attachToPager(binding.slideshow)
        // Removing before adding keeps a re-attach from registering the same listener twice.
        slideListener?.let {
            binding.slideshow.removeOnPageChangeListener(it)
            binding.slideshow.addOnPageChangeListener(it)
        }
        // Restarts a measurement that a detach cancelled before it could finish.
        pendingHeightItems?.let(::adjustHeightForItems)
        // Gap between pages is 32 dp on tablets and 16 dp otherwise.
        binding.slideshow.pageMargin = context
            .dpToPx(if (ContextUtils.isTablet(context)) 32 else 16)
        updateGalleryIconLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the listener and cancels the height job; the field keeps its value.
        slideListener?.let(binding.slideshow::removeOnPageChangeListener)
        // pendingHeightItems keeps its value here, which lets onAttachedToWindow start the
        // measurement again.
        heightJob?.cancel()
        binding.indicator.detachFromPager()
    }

    fun setItems(items: List<SlideItem>) {
        // A new adapter on every call; a tap on any card is passed on as a click on the gallery
        // icon.
        val adapter = SlideAdapter(items) { binding.slideshowGalleryIcon.callOnClick() }
        binding.slideshow.adapter = adapter

        adjustHeightForItems(items)
    }

    /**
     * Measures all items to predetermine largest item view and sets the container's minimum
     * height from it.
     */
    private fun adjustHeightForItems(items: List<SlideItem>) {
        // Cancelling first means only the most recent list can set the minimum height.
        heightJob?.cancel()
        pendingHeightItems = null
        // Lists of one or two items are not measured and leave minHeight unchanged;
        // StaticLayout.Builder, used for measuring, needs API 23 (M).
        if (items.size > 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingHeightItems = items
            heightJob = CoroutineScope(Dispatchers.Default).launch {
                // Height per unit of width: 9 / 16 = 0.5625.
                val ratio =
                    "16:9".split(":").let { array -> return@let array[1].toFloat() / array[0].toFloat() }

                val screenWidth = ContextUtils.screenWidth(context).roundToInt()

                val heights = measureItemHeights(items, screenWidth)
                val maxHeight = heights.maxOrNull() ?: 0
                // Image height plus the tallest text block; for example, a 1080 px screen with a
                // tallest text of 120 px gives 1080 × 0.5625 + 120 = 727.5, which is stored as
                // 728.
                val calculatedHeight = screenWidth * ratio + maxHeight

                // The view is changed on the main thread, and clearing pendingHeightItems marks
                // the list as done so a later attach does not measure it again.
                withContext(Dispatchers.Main) {
                    binding.slideshowContainer.minHeight = calculatedHeight.roundToInt()
                    pendingHeightItems = null
                }
            }
        }
    }

    private fun createTitlePaint(context: Context): TextPaint {
        // Converted to pixels because TextPaint.textSize is in pixels, while the pages pass the
        // same number as sp.
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            getTextSize(context),
            context.resources.displayMetrics
        )
        val textPaint = TextPaint()
        textPaint.typeface = getFontTypeface(context)
        textPaint.textSize = textSize
        return textPaint
    }

    fun setSwipeListener(listener: () -> Unit) {
        // Only scroll-state changes call the callback, so a single swipe can call it several times
        // as the state moves through dragging, settling and idle.
        slideListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            override fun onPageSelected(position: Int) = Unit

            override fun onPageScrollStateChanged(state: Int) = listener.invoke()
        }
    }

    /**
     * Returns one height per item, in the same order, and each entry includes the spacing.
     */
    private fun measureItemHeights(items: List<SlideItem>, width: Int): List<Int> {
        val textPaint = createTitlePaint(context)
        val spacing = getSpacing(context)

        return items.map { item ->
            val authorText = item.author?.let { "Foto: $it" } ?: ""
            val textHeight = if (!item.text.isNullOrEmpty()) {
                // Captions are measured at screen width with at most two lines; credits have no
                // line limit.
                buildStaticLayout(item.text!!, textPaint, width, 2).height
            } else {
                0
            }
            val authorHeight = if (!item.author.isNullOrEmpty()) {
                buildStaticLayout(authorText, textPaint, width, Int.MAX_VALUE).height
            } else {
                0
            }
            textHeight + authorHeight + spacing
        }
    }

    /**
     * Tablet values are 12 dp padding, 32 dp height and 16 dp end and bottom margins; other
     * devices use 8, 24 and 8 dp.
     */
    private fun updateGalleryIconLayout() {
        val container = binding.slideshowGalleryIcon
        val dp12 = binding.root.context.dpToPxFloat(12)
        val dp14 = binding.root.context.dpToPxFloat(14)
        container.setSize(dp12, dp14)

        val context = context

        context.dpToPx(if (ContextUtils.isTablet(context)) 12 else 8).also { padding ->
            container.setPadding(padding, 0, padding, 0)
        }

        context.dpToPx(if (ContextUtils.isTablet(context)) 32 else 24).also { height ->
            container.layoutParams.height = height
        }

        context.dpToPx(if (ContextUtils.isTablet(context)) 16 else 8).also { margin ->
            (container.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginEnd = margin
                bottomMargin = margin
            }
        }
    }

    private fun buildStaticLayout(
        text: String,
        textPaint: TextPaint,
        width: Int,
        maxLines: Int
    ): StaticLayout {
        // Normal alignment, no extra line spacing and font padding included; text past maxLines
        // ends in an ellipsis, and callers use only the layout's height.
        val builder = StaticLayout
            .Builder
            .obtain(text, 0, text.length, textPaint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0.0f, 1.0f)
            .setIncludePad(true)
            .setMaxLines(maxLines)
            .setEllipsize(ELLIPSIZE)

        return builder.build()
    }

    companion object {
        private const val CORNER_RADIUS = 8

        private val ELLIPSIZE = TextUtils.TruncateAt.END

        /**
         * The pages and the measuring paint both use this font, so their line heights agree.
         */
        fun getFontTypeface(context: Context): Typeface? {
            return ResourcesCompat.getFont(
                context,
                R.font.inter_regular
            )
        }

        /**
         * Size in sp: 16 on tablets and 14 elsewhere.
         */
        fun getTextSize(context: Context): Float {
            return if (ContextUtils.isTablet(context)) 16f else 14f
        }

        fun getEllipsizeAt(): TextUtils.TruncateAt {
            return ELLIPSIZE
        }

        /**
         * Returned in pixels: 8 dp on tablets and 4 dp otherwise.
         */
        fun getSpacing(context: Context): Int {
            return context.dpToPx(if (ContextUtils.isTablet(context)) 8 else 4)
        }
    }
}
