/*
 * Lays out an image view at the full width it is given and at a height derived from the image's
 * original size and an aspect ratio. It then loads the image through Picasso once that width is
 * known. loadImage only stores the request and asks for a new layout; onMeasure resolves the URL,
 * sets both dimensions exactly and starts the download, and the loaded flag stops later measure
 * passes from loading again. Pinch zoom is attached while the view is in a window and zoomable is
 * true.
 */
package se.brinevo.lib.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import app.imagezoom.PinchZoomListener
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import transform.AspectHeightCalculator
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.images.ImageUrlResolver
import se.brinevo.launcher.sport.R

open class AspectRatioImageView(ctx: Context, attrs: AttributeSet) : AppCompatImageView(ctx, attrs) {
    companion object {
        /**
         * Shared by every instance and handed to each PinchZoomListener.
         */
        private val interpolator = AccelerateInterpolator(2.0f)
    }

    /**
     * Before attachment the setter only stores the value, because onAttachedToWindow installs the
     * listener; after attachment it swaps the listener only when the value actually changes.
     */
    var zoomable: Boolean = false
        set(zoomable) {
            val currentZoomable = field
            field = zoomable
            if (isAttachedToWindow) {
                if (currentZoomable != zoomable) {
                    updateZoomListener(zoomable)
                }
            }
        }

    private var placeholderRes: Int? = null
    private var transformations: List<Transformation>? = null
    private var imageInfo: ImageInfo? = null
    private var ratio: AspectRatio? = null
    /**
     * Set once a Picasso load starts for the current request and reset by loadImage, so the next
     * measure pass loads the new image.
     */
    private var loaded = false

    private var defaultRatio: AspectRatio

    init {
        // The defaultRatio attribute is an index into AspectRatio.values(); a missing attribute
        // (-1) or an out-of-range index falls back to ORIGINAL.
        ctx.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView).let { attr ->
            defaultRatio = AspectRatio.values().getOrNull(attr.getInt(R.styleable.AspectRatioImageView_defaultRatio, -1)) ?: AspectRatio.ORIGINAL
            zoomable = attr.getBoolean(R.styleable.AspectRatioImageView_zoomable, false)
            attr.recycle()
        }
    }

    fun clearImage(@DrawableRes resId: Int? = null) {
        if (resId == null) setImageDrawable(null)
        else setImageResource(resId)
    }

    fun loadImage(imageInfo: ImageInfo?, ratio: AspectRatio? = null, @DrawableRes placeholderRes: Int? = R.color.transparent, transformations: List<Transformation>? = null) {
        loaded = false
        this.imageInfo = imageInfo
        this.ratio = ratio
        this.placeholderRes = placeholderRes
        this.transformations = transformations

        requestLayout()
    }

    private fun updateZoomListener(zoomable: Boolean) {
        // Zoom needs an Activity context; with any other context no listener is set and the view
        // cannot be zoomed.
        if (zoomable) {
            (context as? Activity)?.let {
                setOnTouchListener(PinchZoomListener(it, this, interpolator, 200L))
            }
        } else {
            setOnTouchListener(null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateZoomListener(zoomable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateZoomListener(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without image info the view measures as a plain ImageView.
        imageInfo?.let {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val aspectRatio = ratio ?: defaultRatio
            val (url, corrected) = ImageUrlResolver.resolve(it, width, aspectRatio)
            // A missing original height is treated as equal to the original width.
            val height = AspectHeightCalculator.computeHeight(it.originalWidth, it.originalHeight ?: it.originalWidth, width, corrected)
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

            // A zero width, such as one from an unconstrained measure spec, skips the load and
            // leaves loaded false, so a later pass with a real width can start it.
            if (!loaded && url.isNotEmpty() && width > 0) {
                loaded = true
                Picasso.get().load(url).apply {
                    placeholderRes?.let {
                        placeholder(it)
                    }
                    transformations?.let {
                        transform(it)
                    }
                }.into(this)
            }
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
