/*
 * A Picasso Transformation that blurs an image with RenderScript's intrinsic blur at a fixed
 * radius. The source is first converted to ARGB_8888, then blurred into a new bitmap of the same
 * size, and the converted source is recycled as Picasso expects when a new bitmap is returned. The
 * radius is part of key(), so different radii are cached separately.
 */
package transform

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.squareup.picasso.Transformation

class BlurTransformation(
    private val context: Context,
    private val radius: Float
) : Transformation {

    /**
     * Returns the bitmap unchanged if it already has the requested config; otherwise it copies it
     * and recycles the original.
     */
    private fun convertConfig(bitmap: Bitmap, config: Bitmap.Config): Bitmap {
        val result: Bitmap =
            if (bitmap.config == config) bitmap
            else bitmap.copy(config, false).also { bitmap.recycle() }
                ?: throw UnsupportedOperationException("Couldn't convert bitmap from config ${bitmap.config} to $config")
        return result
    }

    override fun transform(source: Bitmap): Bitmap {
        val sourceArgb = convertConfig(source, Bitmap.Config.ARGB_8888)
        val output = Bitmap.createBitmap(sourceArgb.width, sourceArgb.height, Bitmap.Config.ARGB_8888)

        // A new RenderScript context is created per call and destroyed after the copy back into
        // output.
        val rs = RenderScript.create(context)
        // U8_4 means four 8-bit channels per pixel, which matches ARGB_8888; that is why the
        // source is converted first.
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val inAlloc = Allocation.createFromBitmap(rs, sourceArgb)
        val outAlloc = Allocation.createFromBitmap(rs, output)

        theIntrinsic.setInput(inAlloc)
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25; other values make it
        // throw.
        theIntrinsic.setRadius(radius)
        theIntrinsic.forEach(outAlloc)
        outAlloc.copyTo(output)

        rs.destroy()
        sourceArgb.recycle()

        return output
    }

    override fun key(): String {
        return "blur($radius)"
    }
}
