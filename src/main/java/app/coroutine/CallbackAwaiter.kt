/*
 * Bridges an RxJava single-value source into a suspending call: the coroutine suspends, subscribes
 * an observer, then resumes with the success value or throws the delivered error. Cancelling the
 * coroutine disposes the subscription through bindCancellation.
 */
package app.coroutine

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the source delivers a value or an error; the subscription is disposed
 * when the coroutine is cancelled.
 */
suspend inline fun <T> SingleSource<T>.awaitCallback(): T = suspendCancellableCoroutine { continuation ->
    subscribe(object : SingleObserver<T> {
        override fun onSuccess(value: T & Any) {
            continuation.resume(value)
        }

        override fun onError(error: Throwable) {
            continuation.resumeWithException(error)
        }

        override fun onSubscribe(disposable: Disposable) {
            // Registering here lets coroutine cancellation dispose the subscription before the
            // source emits.
            continuation.bindCancellation(disposable)
        }
    })
}

fun CancellableContinuation<*>.bindCancellation(disposable: Disposable) = invokeOnCancellation {
    disposable.dispose()
}
