package app.overlay

import android.animation.Animator

object AnimatorUtils {
    /** Ends a running [animator] and cancels it, so it can be started again from the beginning. */
    fun resetAnimator(animator: Animator) {
        if (animator.isRunning) {
            animator.end()
            animator.cancel()
        }
    }
}
