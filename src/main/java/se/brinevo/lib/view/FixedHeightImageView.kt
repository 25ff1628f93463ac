/*
 * Loads an image into a view through Picasso, using a URL resolved for the view's current width,
 * without changing how the view measures. showImage loads at once when the view already has a
 * width. Otherwise it stores the call in pendingAction, which onLayout runs on the next layout
 * pass. Pinch zoom is attached as a touch listener while the view is attached and zoomable is
 * true.
 */
package se.brinevo.lib.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import app.imagezoom.PinchZoomListener
import logging.Logger
import app.overlay.CrashReporter
import com.squareup.picasso.Picasso
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.images.ImageUrlResolver
import se.brinevo.launcher.sport.R

class FixedHeightImageView
@JvmOverloads
constructor(ctx: Context, attrs: AttributeSet) : AppCompatImageView(ctx, attrs) {
    // Holds at most one deferred load; a later showImage made before layout replaces it.
    private var pendingAction: (() -> Unit)? = null

    // Once the view is attached, a change installs or removes the zoom listener; before that,
    // onAttachedToWindow applies it.
    var zoomable = false
        set(zoomable) {
            val currentZoomable = field
            field = zoomable
            if (isAttachedToWindow) {
                if (currentZoomable != zoomable) {
                    updateZoomListener(zoomable)
                }
            }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.FixedHeightImageView).run {
            zoomable = getBoolean(R.styleable.FixedHeightImageView_zoomable, false)
            recycle()
        }
    }

    fun clearImage(resId: Int? = null) {
        if (resId == null) setImageDrawable(null)
        else setImageResource(resId)
    }

    fun showImage(info: ImageInfo, ratio: AspectRatio) {
        // image might not be handled directly because of resize
        // only load it if width is valid, otherwise queue it
        if (width == 0) {
            // The action clears itself after one attempt, so if the width is still zero at that
            // layout the image is dropped with a warning.
            pendingAction = {
                loadImage(info, ratio)
                pendingAction = null
            }
        } else {
            loadImage(info, ratio)
        }
    }

    private fun loadImage(imageInfo: ImageInfo, ratio: AspectRatio) {
        val imageWidth = width
        if (imageWidth != 0) {
            val url = ImageUrlResolver.resolve(imageInfo, imageWidth, ratio).first
            // An empty URL is not loaded but reported to CrashReporter as an exception.
            if(!url.isNullOrEmpty()) {
                // Logging is skipped when the sink's level is 0 or below.
                if (Logger.sink.getLogLevel() > 0) {
                    Logger.sink.log(null, "load image: $url")
                }
                Picasso.get()
                        .load(url)
                        .placeholder(R.color.transparent)
                        .into(this)
            } else {
                CrashReporter.report(Exception("Image url is null for info: $imageInfo"))
            }
        } else {
            if (Logger.sink.getLogLevel() > 0) {
                Logger.sink.warn(null, "ImageView for $imageInfo still has 0 width, ignoring image loading")
            }
        }
    }

    private fun updateZoomListener(zoomable: Boolean) {
        // Zoom needs an Activity context; otherwise no touch listener is set.
        if (zoomable) {
            (context as? Activity)?.let {
                setOnTouchListener(PinchZoomListener(it, this@FixedHeightImageView, interpolator, 200L))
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

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        //Check pending action
        //Pending action is set if ImageInfo/Ratio is set before initial measurement
        //It could be better to hook the measure event, not sure how though...
        val action = pendingAction
        // The pending action sets the field to null while it runs, so it is read into a local
        // first; with nothing pending, a layout pass does nothing here.
        action?.let {
            it()
        }
    }

    companion object {
        private val interpolator = AccelerateInterpolator(2.0f)
    }
}
