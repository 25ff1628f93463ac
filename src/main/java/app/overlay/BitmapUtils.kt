/*
 * ImageView helpers that return the current drawable only when it is a BitmapDrawable, and load
 * images through AppCompatResources.
 */
package app.overlay

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

fun ImageView.getBitmapDrawable(): BitmapDrawable? {
  return drawable as? BitmapDrawable? 
}

fun ImageView.setImageResourceCompat(@DrawableRes resId: Int) {
  setImageDrawable(AppCompatResources.getDrawable(context, resId))
}
