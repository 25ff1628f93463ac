package app.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import io.didomi.sdk.R

/**
 * Set this view's visibility to [View.VISIBLE] and animate it with a fade in.
 *
 * @param duration duration of the animation
 * @param onEnd callback to run when the animation ends
 */
internal fun View.fadeIn(duration: Long, onEnd: (() -> Unit)? = null) {
    // Cancels a running fade first; if the view is already visible, no animation runs and onEnd is
    // never called.
    clearAnimation()
    if (visibility == View.VISIBLE) return

    val animation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        .apply {
            // Follows the system animator scale: 300 ms at scale 0.5 lasts 150 ms, and scale 0
            // makes it instant.
            this.duration = (duration * context.getAnimatorDurationScale()).toLong()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // The view turns visible only once the animation starts, not at the call.
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) { onEnd?.invoke() }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }

    startAnimation(animation)
}

/**
 * Animate this view with a fade out and set its visibility to [endVisibility] if it was [View.VISIBLE].
 *
 * @param duration duration of the animation
 * @param endVisibility visibility to set when the animation ends
 * @param onEnd callback to run when the animation ends
 */
internal fun View.fadeOut(duration: Long, endVisibility: Int = View.GONE, onEnd: (() -> Unit)? = null) {
    clearAnimation()
    // A view that is not visible is left as it is, and onEnd is not called.
    if (visibility != View.VISIBLE) return

    val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        .apply {
            this.duration = (duration * context.getAnimatorDurationScale()).toLong()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    visibility = endVisibility
                    onEnd?.invoke()
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }

    startAnimation(animation)
}
