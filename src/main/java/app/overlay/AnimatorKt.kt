/*
 * Wraps optional lambdas in an Animator.AnimatorListener and installs it on the
 * ViewPropertyAnimator, so callers handle only the callbacks they need; a callback left null is
 * ignored.
 */
package app.overlay

import android.animation.Animator
import android.view.ViewPropertyAnimator

/**
 * The built listener goes to setListener before it is returned, replacing any listener the
 * animator already had.
 */
fun ViewPropertyAnimator.createAnimatorListener (
    onEnd: ((a: Animator) -> Unit)? = null,
    onStart: ((a: Animator) -> Unit)? = null,
    onCancel: ((a: Animator) -> Unit)? = null,
    onRepeat: ((a: Animator) -> Unit)? = null
): Animator.AnimatorListener = object : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
        onRepeat?.invoke(animator)
    }

    override fun onAnimationEnd(animator: Animator) {
        onEnd?.invoke(animator)
    }

    override fun onAnimationCancel(animator: Animator) {
        onCancel?.invoke(animator)
    }

    override fun onAnimationStart(animator: Animator) {
        onStart?.invoke(animator)
    }
}.also { setListener(it) }

fun ViewPropertyAnimator.createEndListener(action: (a: Animator) -> Unit): Animator.AnimatorListener {
    return createAnimatorListener (onEnd = action)
}
