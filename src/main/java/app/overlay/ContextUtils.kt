/*
 * Context extensions that convert dp, sp and dimension resources to pixels, resolve colors and
 * drawables through ContextCompat, show toasts, and run a block on the main thread through the
 * shared MainThread handler.
 */
package app.overlay

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

fun Context.dimenToPx(@DimenRes id: Int): Int {
  return resources.getDimensionPixelSize(id)
}

fun Context.dpToPxFloat(dp: Float): Int {
  val density = resources.displayMetrics.density
  // Rounds to the nearest pixel, with halves going up: 2.5 dp at density 3.0 gives 7.5, which
  // returns 8.
  return (dp * density).roundToInt()
}

fun Context.dpToPx(dp: Int): Int {
  val density = resources.displayMetrics.density
  // The Int is multiplied as a Float before rounding: 3 dp at density 1.5 gives 4.5, which returns
  // 5.
  return (dp * density).roundToInt()
}

fun Context.resolveColorAttr(@AttrRes attrRes: Int): Int {
  val resolvedAttr = TypedValue()
  // data of a fresh TypedValue is 0, so the attribute is read from the current theme
  val colorRes = resolvedAttr.data
  var colorInt: Int
  obtainStyledAttributes(colorRes, intArrayOf(attrRes)).apply {
    colorInt = getColor(0, 0)
    // The TypedArray is recycled once read, and a missing attribute yields the default 0.
    recycle()
  }
  return colorInt
}

fun Context.getColorCompat(@ColorRes resId: Int): Int {
  return ContextCompat.getColor(this, resId)
}

fun Context.getColorStateListCompat(@ColorRes resId: Int): ColorStateList? {
  return ContextCompat.getColorStateList(this, resId)
}

fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? {
  return ContextCompat.getDrawable(this, resId)
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
  // On the main thread f runs at once; from any other thread it is posted, so this returns before
  // f runs.
  if (Thread.currentThread() != MainThread.mainThread) {
    MainThread.handler.post { f() }
  } else f()
}

fun Context.spToPx(sp: Int): Int {
  return (sp * resources.displayMetrics.scaledDensity).roundToInt()
}

fun Context.showToast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast {
  return Toast.makeText(this, message, duration).apply {
    show()
  }
}
