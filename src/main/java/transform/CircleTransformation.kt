/*
 * A Picasso Transformation that center-crops the source to a square and draws it as an
 * anti-aliased circle into a new bitmap of the same size. The source and the cropped square are
 * both recycled, so only the returned bitmap survives.
 */
package transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation
import kotlin.math.min

class CircleTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = min(source.width, source.height)

        // Centers the crop; a 300x200 source gives size 200, x = 50, y = 0.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)

        // createBitmap can return the source itself when the crop covers it whole, and recycling
        // it then would leave nothing to draw.
        if (squared != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(size, size, source.config)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)

        squared.recycle()

        return bitmap
    }

    override fun key(): String {
        return "circle"
    }
}
