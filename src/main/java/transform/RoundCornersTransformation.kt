/*
 * A Picasso Transformation that center-crops the source to a square and draws it with rounded
 * corners of cornerRadius pixels into a new bitmap. The intermediate square and the source are
 * recycled, and the radius is part of key(), so different radii are cached separately.
 */
package transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation
import kotlin.math.min

class RoundCornersTransformation(private val cornerRadius: Float) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = min(source.width, source.height)

        // A 120x400 source gives size 120, x = 0, y = 140, keeping the middle of the tall image.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)

        // When the crop covers the whole image, squared is the source, so it must not be recycled
        // here.
        if (squared != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(size, size, source.config)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        val rect = RectF(0f, 0f, size.toFloat(), size.toFloat())
        // cornerRadius is in output pixels; a radius of half the size or more turns the square
        // into a circle.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        squared.recycle()

        return bitmap
    }

    override fun key(): String {
        return "round-corners-$cornerRadius"
    }
}
