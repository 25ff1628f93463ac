/*
 * Draws a bitmap inline in place of the characters it covers, sized from the surrounding font.
 * getSize sets the height to text size times scale and the width by keeping the original aspect
 * ratio, then stores both for draw. draw relies on those stored values, so getSize must run first.
 * Until setBitmap supplies a bitmap nothing is drawn, yet the width is still reserved.
 */
package styledtext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan

class ImageSpan(
    private val originalWidth: Int,
    private val originalHeight: Int,
    private val scale: Float
) : ReplacementSpan() {

    private var bitmap: Bitmap? = null
    private val bounds = Rect()
    private val paint = Paint()
    private var scaledWidth = 0f
    private var scaledTextSize = 0f

    init {
        // Bitmap filtering smooths the image when it is scaled into the destination rectangle.
        paint.isFilterBitmap = true
        paint.isDither = false
        paint.isAntiAlias = true
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        bitmap?.let { bmp ->
            val bottom = y + paint.fontMetrics.descent
            // The image bottom sits at the font descent below baseline y, and its top is
            // scaledTextSize above that, so the drawn height equals scaledTextSize.
            val top = bottom - scaledTextSize
            bounds.set(x.toInt(), top.toInt(), (x + scaledWidth).toInt(), bottom.toInt())

            // A null source rectangle draws the whole bitmap scaled into bounds, using this span's
            // own paint instead of the text paint.
            canvas.drawBitmap(bmp, null, bounds, this.paint)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        fm?.apply {
            val metrics = paint.fontMetrics
            // Line metrics are enlarged only when scale exceeds 1; smaller scales keep the font's
            // own metrics, so the line never gets shorter.
            val realScale = scale.coerceAtLeast(1f)
            top = (metrics.top * realScale).toInt()
            ascent = (metrics.ascent * realScale).toInt()
            descent = (metrics.descent * realScale).toInt()
            bottom = (metrics.bottom * realScale).toInt()
        }

        scaledTextSize = paint.textSize * scale
        // Width keeps the original aspect ratio. For example, 200x100 at text size 40 and scale
        // 1.5 gives a height of 60 and a width of 120.
        scaledWidth = originalWidth / originalHeight.toFloat() * scaledTextSize

        return scaledWidth.toInt()
    }
}
