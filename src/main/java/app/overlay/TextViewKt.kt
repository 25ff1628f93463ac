/*
 * Provides TextView helpers: one loads compound drawables from resource ids, and the other applies
 * a text appearance style on old and new API levels.
 */
package app.overlay

import android.graphics.drawable.Drawable
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * A value of -1 marks a side as unset, and that side gets a null drawable. Passing only left
 * therefore clears the top, right and bottom drawables.
 */
fun TextView.setCompoundDrawableIds(
    @DrawableRes left: Int = -1,
    @DrawableRes top: Int = -1,
    @DrawableRes right: Int = -1,
    @DrawableRes bottom: Int = -1
) {
    var l: Drawable? = null
    var t: Drawable? = null
    var r: Drawable? = null
    var b: Drawable? = null
    if (left != -1) l = AppCompatResources.getDrawable(context, left)
    if (top != -1) t = AppCompatResources.getDrawable(context, top)
    if (right != -1) r = AppCompatResources.getDrawable(context, right)
    if (bottom != -1) b = AppCompatResources.getDrawable(context, bottom)
    setCompoundDrawablesWithIntrinsicBounds(l, t, r, b)
}

fun TextView.setTextAppearanceCompat(@StyleRes resId: Int) {
    // Below API 23 (M), the overload that takes a context is used.
    if (SDK_INT >= M) setTextAppearance(resId)
    else setTextAppearance(context, resId)
}
