package app.coroutine

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import t8.o_2
import t8.q_2
import u8.c_2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the source delivers a value or an error; the subscription is disposed
 * when the coroutine is cancelled.
 */
suspend inline fun <T> q_2<T>.awaitCallback(): T = suspendCancellableCoroutine { continuation ->
    d(object : o_2<T> {
        // The success value is non-null, so the resumed T is never null.
        override fun onSuccess(value: T & Any) {
            continuation.resume(value)
        }

        override fun b(error: Throwable) {
            continuation.resumeWithException(error)
        }

        // Disposal is tied to cancellation only; a normal resume leaves the disposable untouched.
        override fun a(disposable: c_2) {
            continuation.bindCancellation(disposable)
        }
    })
}

/**
 * The handler runs only if the continuation is cancelled.
 */
fun CancellableContinuation<*>.bindCancellation(disposable: c_2) = invokeOnCancellation {
    disposable.i()
}
