/*
 * Drives a floating gallery image that sits over a RecyclerView. It shows the image of whichever
 * sticky gallery item is at the top and moves it up as that item scrolls away. onScrolled picks
 * the item and calls updateSticky. updateSticky sets currentGallery and then runs
 * scanVisibleItems, which repositions the view and loads images of visible items of the same
 * gallery as they cross the view's edges. currentGallery and lastLoadedImage are shared by all
 * these calls, so that the same image is not loaded twice.
 */
package se.brinevo.lib.content.gallery

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.StickyGalleryBinding
import extensions.ImageUrls
import extensions.ViewMargins
import m6.d_2
import app.overlay.CornerRadius
import app.overlay.ContextUtils as ContextColors
import app.overlay.ViewVisibility
import viewholder.StickyGalleryViewHolder
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.launcher.sport.R
import x5.h_2

class StickyGallery @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var binding: StickyGalleryBinding
        private set
    /**
     * The gallery id the floating image belongs to. loadStickyImage loads nothing for items of any
     * other gallery.
     */
    var currentGallery: String? = null
    /**
     * Hash of the last image requested. It starts at 0, which is also the hash of a null image.
     */
    var lastLoadedImage: Int = 0

    init {
        val inflater = LayoutInflater.from(context)
        binding = StickyGalleryBinding.inflate(inflater, this, true)
        binding.imageWrapper.setRadius(CornerRadius(8, 8, 8, 8))
        binding.imageWrapper.setElevation(ContextColors.dpToPx(context, 4).toFloat())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.imageWrapper.setOutlineAmbientShadowColor(ContextColors.getColorCompat(context, R.color.shadow2))
            binding.imageWrapper.setOutlineSpotShadowColor(ContextColors.getColorCompat(context, R.color.shadow2))
        }
    }

    /**
     * A null item or image gives 0, since hashCode on null is 0.
     */
    private fun getImageHash(item: StickyGalleryViewHolder): Int {
        return item.getGalleryItem()?.getBodyImage()?.image.hashCode()
    }

    /**
     * Example: item root height 1000 px, this view 400 px, margin 48 px gives a limit of 552. With
     * the item's top at -600, position is 600, so translationY is -48 and the image slides up with
     * the item's end.
     */
    fun updateStickyPosition(sticky: StickyGalleryViewHolder) {
        val height = sticky.getGalleryBinding().root.height
        val marginBottom = ContextColors.dpToPx(context, 16)
        val maxAllowedTranslation = height - this.height - marginBottom
        val position = -sticky.itemView.top

        if (sticky.isSticky() && position >= maxAllowedTranslation) {
            // Loads the image only if its hash differs from the last one, so each scroll frame
            // does not repeat the request.
            if (getImageHash(sticky) != lastLoadedImage) {
                binding.stickyImage.loadImage(sticky.getGalleryItem()?.getBodyImage()?.image, AspectRatio.ANNAN)
                lastLoadedImage = getImageHash(sticky)
            }
            translationY = (maxAllowedTranslation - position).toFloat()

        } else {
            translationY = 0f
        }
    }

    fun loadStickyImage(
        item: StickyGalleryViewHolder,
    ) {
        val content = item.getGalleryItem()
        // Requires the item to be in the current gallery and to have a new image. A null item
        // matches only while currentGallery is null.
        if (content?.getGalleryId() == currentGallery && getImageHash(item) != lastLoadedImage) {

            item.getGalleryItem()?.getBodyImage()?.image?.let { image ->
                val imageLoader = h_2.a(context)
                val url = ImageUrls.build(image, AspectRatio.ANNAN, binding.stickyImage.width)
                // The callback puts the result straight into stickyImage and starts it if it is
                // Animatable. The other override returns the current drawable.
                val imageRequest = i6.h_2.a_2(context)
                    .e(url)
                    .o(j6.h_2.FILL)
                    .c(300)
                    .r(object : d_2 {
                        override fun a(result: Drawable) {
                            binding.stickyImage.setImageDrawable(result)
                            (result as? Animatable)?.start()
                        }

                        override fun e(): Drawable? {
                            return binding.stickyImage.drawable
                        }
                    })
                    .b()
                imageLoader.c(imageRequest)
                // Recorded as soon as the request is made, not when it finishes, so a second call
                // for the same image skips it.
                lastLoadedImage = getImageHash(item)
            }
        }
    }

    /**
     * Hides this view when the chosen item is not a StickyGalleryViewHolder. A missing layout
     * manager counts as position 0.
     */
    fun onScrolled(
        recyclerView: RecyclerView,
        dy: Int,
        isTablet: Boolean,
        lastOrientation: Int,
    ) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val firstVisibleItem = recyclerView.g0(firstVisibleItemPosition)
        val secondVisibleItem = firstVisibleItemPosition.inc().let { recyclerView.g0(it) }

        val currentItemBottom = (firstVisibleItem?.itemView?.top ?: 0) + (firstVisibleItem?.itemView?.measuredHeight
            ?: 0)
        // If the first item's bottom is no more than 8 dp below the list top, it is nearly gone,
        // so the second item is used.
        val comparedItem = if (currentItemBottom > ContextColors.dpToPx(context, 8)) firstVisibleItem else secondVisibleItem
        (comparedItem as? StickyGalleryViewHolder)?.let { item ->
            this.updateSticky(
                recyclerView,
                isTablet,
                lastOrientation,
                item,
                dy
            )
        } ?: ViewVisibility.hide(this)
    }

    /**
     * Repositions the sticky first, then checks each visible row. Only rows that are
     * StickyGalleryViewHolder can load an image.
     */
    fun scanVisibleItems(
        recyclerView: RecyclerView,
        sticky: StickyGalleryViewHolder,
        dy: Int,
    ) {
        val marginBottom = ContextColors.dpToPx(context, 16)
        val manager = recyclerView.layoutManager as? LinearLayoutManager
        updateStickyPosition(sticky)
        // With dy > 0, an item loads once its top, less the margin, is within (0, height].
        // Otherwise it loads when its top is above 0 and its bottom still reaches below this view.
        val isScrollingUp = dy > 0
        val firstVisibleItemPosition = manager?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItemPosition = manager?.findLastVisibleItemPosition() ?: 0
        val stickyHeight = sticky.getGalleryBinding().root.height
        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val viewHolder = recyclerView.g0(position)
            if (viewHolder is StickyGalleryViewHolder) {
                val top = (viewHolder.itemView.top - marginBottom)
                if (isScrollingUp) {
                    if (top <= this.height && top > 0) {
                        loadStickyImage(viewHolder)

                    }
                } else {
                    if (stickyHeight + top > this.height && top < 0) {
                        loadStickyImage(viewHolder)
                    }
                }
            }
        }
    }

    /**
     * Shown on tablets, or on phones when not in landscape; hidden otherwise.
     */
    fun updateSticky(
        recyclerView: RecyclerView,
        isTablet: Boolean,
        currentOrientation: Int,
        sticky: StickyGalleryViewHolder,
        dy: Int,
    ) {
        if (isTablet || currentOrientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            ViewVisibility.show(this)
            ViewMargins.update(binding.imageWrapper)
            // Only a gallery's first item, when it starts a new gallery, loads its image here,
            // before currentGallery changes.
            if (sticky.getGalleryItem()?.getIndexInGallery() == 0) {
                if (sticky.getGalleryItem()?.getGalleryId() != currentGallery) {
                    binding.stickyImage.loadImage(sticky.getGalleryItem()?.getBodyImage()?.image, AspectRatio.ANNAN)
                    lastLoadedImage = getImageHash(sticky)
                }
            }
            // Set before scanning, since loadStickyImage compares items against this id.
            currentGallery = sticky.getGalleryItem()?.getGalleryId()
            scanVisibleItems(recyclerView, sticky, dy)
        } else {
            ViewVisibility.hide(this)
        }
    }
}
