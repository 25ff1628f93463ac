package app.overlay

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/** The context helpers in the form that takes the context as an argument. */
object ContextUtils {
    fun dpToPx(context: Context, dp: Int) = context.dpToPx(dp)
    fun dimensionToPixels(context: Context, @DimenRes id: Int) = context.dimenToPx(id)
    fun getDrawable(context: Context, @DrawableRes id: Int) = context.getDrawableCompat(id)
    fun getThemeColor(context: Context, @AttrRes attr: Int) = context.resolveColorAttr(attr)
    fun getColorFromAttr(context: Context, @AttrRes attr: Int) = context.resolveColorAttr(attr)
    fun resolveAttrColor(context: Context, @AttrRes attr: Int) = context.resolveColorAttr(attr)
    fun resolveColor(context: Context, @AttrRes attr: Int) = context.resolveColorAttr(attr)
}

object BitmapUtils {
    fun setImage(imageView: ImageView, @DrawableRes resId: Int) = imageView.setImageResourceCompat(resId)

    /** Shows the image tinted in the theme's primary text color, the color a title has in its place. */
    fun applyTint(imageView: ImageView, @DrawableRes resId: Int) {
        setImage(imageView, resId)
        imageView.setColorFilter(imageView.context.resolveColorAttr(android.R.attr.textColorPrimary))
    }
}

object ViewVisibility {
    fun isVisible(view: View) = view.isVisible()
    fun show(view: View) = view.setVisible()
    fun hide(view: View) = view.setGone()
}

/* The helpers below take the form in which some callers call the extensions. */

fun setGone(view: View) = view.setGone()

fun setVisible(view: View) = view.setVisible()

/** Shows the view when [visible], else sets it gone. */
fun View.setVisible(visible: Boolean) = if (visible) setVisible() else setGone()

fun sha256(text: String) = text.sha256()

fun String?.normalizeSlug() = normalizeSlug(this)

fun getStringOrDefault(preferences: SharedPreferences, key: String, default: String) =
    preferences.getStringOrDefault(key, default)
