/*
 * Wraps a Throwable as a coroutine context element, looked up through its companion Key.
 */
package concurrent

import kotlin.coroutines.CoroutineContext

internal class ThrowableContext(@JvmField val cause: Throwable) : CoroutineContext.Element {

    override val key: CoroutineContext.Key<*> = Key

    companion object Key : CoroutineContext.Key<ThrowableContext>
}
