/*
 * Produces the widget image by looking for a bitmap in three places: an in-memory LRU cache, then
 * a single-entry disk cache kept in WidgetPreferences, then a download. It falls back to a bundled
 * default drawable when there is no URL or the download fails. The bitmap is then center-cropped
 * to the widget's pixel size and given rounded corners. Every call shares this singleton's memory
 * cache and preferences, and downloads write through to both caches.
 */
package app.format

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Base64
import android.util.LruCache
import androidx.core.content.ContextCompat
import app.graphics.toBitmap
import app.res2.DimenResources
import app.res2.DrawableIds
import app.res2.WidgetDimensions
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

object BitmapLoader {
    private val preferences = WidgetPreferences()

    /**
     * The budget is in KiB and is one eighth of the heap limit. For example, a 256 MiB limit gives
     * 262144 / 8 = 32768 KiB.
     */
    private val cacheSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8

    private var memoryCache: LruCache<String, Bitmap>? =
        object : LruCache<String, Bitmap>(cacheSize) {
            // Measures each entry in KiB to match the budget's unit. For example, a 100x100
            // ARGB_8888 bitmap is 40000 bytes and counts as 39.
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                return bitmap.byteCount / 1024
            }
        }


    /**
     * If the key is already in memory, nothing is written. Otherwise the bitmap goes into memory
     * and overwrites the one disk slot, so only the most recently cached URL survives on disk.
     */
    private fun cacheBitmap(context: Context, key: String?, bitmap: Bitmap) {
        if (key == null || memoryCache?.get(key) != null) {
            return
        }

        memoryCache?.put(key, bitmap)
        preferences.saveBitmapDiskCache(context, BitmapDiskCache(key, encodeBitmap(bitmap)))
    }

    /**
     * PNG is lossless, so the quality argument has no effect. Base64 turns the bytes into text
     * that fits in a string preference.
     */
    private fun encodeBitmap(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray: ByteArray = byteArrayOutputStream.toByteArray()

        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * On a memory miss, the disk entry is accepted only if its stored key equals the requested
     * URL. The decoded bitmap is then put into memory so later lookups skip decoding.
     */
    private fun loadCachedBitmap(context: Context, key: String?): Bitmap? {
        if (key == null) {
            return null
        }

        val memoryBitmap = memoryCache?.get(key)

        if (memoryBitmap != null) {
            return memoryBitmap
        }

        val diskBitmapString = preferences.loadBitmapDiskCache(context)

        if (diskBitmapString == null || diskBitmapString.key != key) {
            return null
        }

        val diskBitmap = decodeBitmap(diskBitmapString.bitmap)
        memoryCache?.put(key, diskBitmap)

        return diskBitmap
    }

    /**
     * The stream is closed and the connection disconnected before caching. Any exception,
     * including a malformed URL, yields the default background instead, and that fallback is not
     * cached.
     */
    private fun downloadBitmap(context: Context, bitmapUrl: String): Bitmap? {
        val bitmap: Bitmap

        try {
            val url = URL(bitmapUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()

                val inputStream = connection.inputStream
                bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }

            cacheBitmap(context, bitmapUrl, bitmap)

            return bitmap
        } catch (exception: Exception) {
            val drawable = ContextCompat.getDrawable(context, DrawableIds.widget_default_background)
            return drawable?.toBitmap()
        }
    }

    private fun roundCorners(bitmap: Bitmap, radius: Int): Bitmap {
        val roundedBitmap: Bitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(roundedBitmap)
        val paint = Paint()
        val rectangle = Rect(0, 0, bitmap.width, bitmap.height)
        val rectangleF = RectF(rectangle)
        val radiusF = radius.toFloat()
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // Only this fill's alpha matters: SRC_IN below keeps source pixels only where the round
        // rect was drawn, which leaves the corners transparent.
        paint.color = -0xbdbdbe
        canvas.drawRoundRect(rectangleF, radiusF, radiusF, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rectangle, rectangle, paint)

        return roundedBitmap
    }

    /**
     * Example: a 200x100 source cropped to 100x100 gives xScale 0.5, yScale 1.0 and scale 1.0. The
     * target rectangle is 200x100 with left -50, so 50 px are cut from each side.
     */
    private fun scaleCenterCrop(bitmap: Bitmap, newHeight: Int, newWidth: Int): Bitmap {
        val sourceWidth = bitmap.width
        val sourceHeight = bitmap.height

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        val xScale = newWidth.toFloat() / sourceWidth
        val yScale = newHeight.toFloat() / sourceHeight
        val scale = xScale.coerceAtLeast(yScale)

        // Now get the size of the source bitmap when scaled
        val scaledWidth = scale * sourceWidth
        val scaledHeight = scale * sourceHeight

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        val left = (newWidth - scaledWidth) / 2
        val top = (newHeight - scaledHeight) / 2

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        val dest = Bitmap.createBitmap(newWidth, newHeight, bitmap.config)
        val canvas = Canvas(dest)
        canvas.drawBitmap(bitmap, null, targetRect, null)

        return dest
    }

    /**
     * Reverses encodeBitmap.
     */
    private fun decodeBitmap(encodedBitmap: String): Bitmap {
        val decodedString: ByteArray = Base64.decode(encodedBitmap, Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    /**
     * Returns null when there is no context or no bitmap could be obtained. A null URL goes
     * straight to the default drawable without touching either cache.
     */
    fun getWidgetBitmap(context: Context?, bitmapUrl: String?, dimensions: WidgetDimensions): Bitmap? {
        if (context == null) {
            return null
        }

        val bitmap: Bitmap?

        if (bitmapUrl == null) {
            val drawable = ContextCompat.getDrawable(context, DrawableIds.widget_default_background)
            bitmap = drawable?.toBitmap()
        } else {
            // Try load from memory or disk or download if not existing
            bitmap = loadCachedBitmap(context, bitmapUrl) ?: downloadBitmap(context, bitmapUrl)
        }

        // Size the bitmap
        val density = context.resources.displayMetrics.density
        // Density converts the stored sizes to pixels, so a height of 110 at density 2.0 becomes
        // 220. Height is passed first to match scaleCenterCrop's parameter order.
        val newBitmap = scaleCenterCrop(bitmap ?: return null, (dimensions.height * density).toInt(), (dimensions.width * density).toInt())

        // Round the corners
        val radius = context.resources.getDimensionPixelSize(DimenResources.image_radius)
        // Rounding happens after cropping so the corners sit on the final widget-sized image.
        return roundCorners(newBitmap ?: return null, radius)
    }
}
