/*
 * Extension helpers that build an AnimationListener from optional lambdas and install it on the
 * Animation; any callback left null is skipped.
 */
package app.overlay

import android.view.animation.Animation

fun Animation.createAnimationListener(
  onEnd: ((Animation) -> Unit)? = null,
  onStart: ((Animation) -> Unit)? = null,
  onRepeat: ((Animation) -> Unit)? = null
): Animation.AnimationListener? {
  val listener = object : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
      onRepeat?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animation) {
      onEnd?.invoke(animation)
    }

    override fun onAnimationStart(animation: Animation) {
      onStart?.invoke(animation)
    }
  }
  // An Animation holds a single listener, so this replaces any earlier one, including one set
  // through setOnAnimationEnd.
  setAnimationListener(listener)
  return listener
}

fun Animation.setOnAnimationEnd(action: (Animation) -> Unit): Animation.AnimationListener? {
  return createAnimationListener(onEnd = action)
}
