/*
 * Turns any Drawable into a Bitmap of the requested size and config. A BitmapDrawable's own bitmap
 * is reused or scaled when its config fits; any other drawable is drawn onto a new canvas.
 */
package app.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import androidx.core.graphics.component3
import androidx.core.graphics.component4

fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null
): Bitmap {
    if (this is BitmapDrawable && (config == null || bitmap.config == config)) {
        if (width == intrinsicWidth && height == intrinsicHeight) {
            // This returns the drawable's own bitmap, not a copy, so changes to it show up in the
            // drawable.
            return bitmap
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, /* filter= */ true)
    }

    val (oldLeft, oldTop, oldRight, oldBottom) = bounds
    // Drawables with no intrinsic size report -1. Any width or height below 1 makes createBitmap
    // throw.
    val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    // The old bounds are put back because draw depends on them and the caller's bounds must be
    // kept.
    setBounds(oldLeft, oldTop, oldRight, oldBottom)
    return bitmap
}
