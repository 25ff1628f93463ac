/*
 * Wraps a failure cause with a handled flag that can be set once, atomically.
 */
package app.continuation

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    @Volatile
    private var _handled = if (handled) 1 else 0

    val handled: Boolean get() = _handled != 0

    /**
     * Sets the flag from 0 to 1 atomically, so only the first caller gets true. Later calls, and
     * objects built with handled = true, get false.
     */
    fun makeHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "$className[$cause]"

    private companion object {
        // Looks up the field by its name "_handled"
        private val handledUpdater =
            AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
