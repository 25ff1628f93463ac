/*
 * Creates ImageSpans for symbol entities and fills them asynchronously through Picasso. create
 * resolves the URL and aspect ratio, taking dark mode from the connectivity monitor, and sizes the
 * span from the original dimensions. It returns the span empty at once, then registers a Target
 * and starts loading on the UI thread. When the bitmap arrives it is set on the span, and reset on
 * the StyleProvider notifies listeners to redraw.
 */
package styledtext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.overlay.runOnUiThread
import app.util.ConnectivityMonitor
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.images.ImageUrlResolver

class ImageSpanFactory(
    private val context: Context,
    private val picasso: Picasso,
    private val deviceInfo: ConnectivityMonitor
) : SymbolStylerFactory {

    /*
        Pending targets are held here until Picasso reports a result for them
     */
    private val targets = ArrayList<Target>()

    /**
     * Falls back to width divided by aspect ratio; for example, width 300 with aspect 1.5 gives
     * 200, and an aspect of zero or below gives a square using the width.
     */
    private fun computeHeight(info: ImageInfo, aspectRatio: AspectRatio) = info.originalHeight
        ?: if (aspectRatio.aspectValue > 0f) {
            (info.originalWidth / aspectRatio.aspectValue).toInt()
        } else {
            info.originalWidth
        }

    override fun create(entity: TextEntity.Symbol, spanManager: StyleProvider): ImageSpan {
        val image = entity.image
        val width = image.originalWidth
        val (url, aspectRatio) = ImageUrlResolver.resolve(image, width, AspectRatio.ORIGINAL, deviceInfo.isDarkMode)
        val height = image.originalHeight ?: computeHeight(image, aspectRatio)

        val span = ImageSpan(width, height, entity.scale)

        val target = object : Target {
            override fun onBitmapFailed(exception: Exception?, drawable: Drawable?) {
                // On failure the target is only dropped, so the span keeps no bitmap and draws
                // nothing while still reserving its width.
                targets.remove(this)
            }

            override fun onPrepareLoad(drawable: Drawable?) {}

            // Setting the bitmap alone does not redraw the text; reset prompts the manager's
            // listeners to do so.
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                span.setBitmap(bitmap)
                spanManager.reset()
                targets.remove(this)
            }
        }

        // Picasso keeps only a weak reference to a Target, so adding it to targets here keeps it
        // alive until a result arrives.
        context.runOnUiThread {
            targets.add(target)
            picasso.load(url)
                .into(target)
        }
        // Returned before loading finishes; the span stays empty until onBitmapLoaded.
        return span
    }
}
