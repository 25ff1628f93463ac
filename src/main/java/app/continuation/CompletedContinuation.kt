/*
 * Holds a continuation's result with the handlers to run on cancellation, an optional
 * idempotent-resume token and the cancellation cause.
 */
package app.continuation

internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * Cancelled exactly when a cause is recorded; the result plays no part.
     */
    val isCancelled: Boolean get() = cancelCause != null

    /**
     * Invokes [cancelHandler] and/or [onCancellation] with the given [cause].
     */
    fun invokeHandlers(cont: CancellableContinuationImpl<*>, cause: Throwable) {
        // Either handler may be absent; when both are set, the handler runs first.
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let { cont.callOnCancellation(it, cause) }
    }
}
