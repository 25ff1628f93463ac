package app.overlay

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Adds the supplied view to the Activity window.
 */
fun Activity.addToActivity(view: View?) {
  // A null view is ignored, and so is a decor view that is not a ViewGroup.
  view?.let {
    (window.decorView as? ViewGroup)?.addView(it)
  }
}

/**
 * Removes the supplied view from the Activity window.
 */
fun Activity.removeFromActivity(view: View?) {
  view?.let {
    (window.decorView as? ViewGroup)?.removeView(it)
  }
}
