/*
 * Adapts a view group into a function that triggers its click handling.
 */
package se.brinevo.video

import android.view.ViewGroup

internal class PerformClickFunction(private val receiver: ViewGroup) : () -> Boolean {
    override fun invoke(): Boolean {
        return receiver.performClick()
    }
}
