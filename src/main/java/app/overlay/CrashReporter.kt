package app.overlay

import io.reactivex.disposables.Disposable

/** Reports a non-fatal error through the planted log trees (the Crashlytics tree). */
object CrashReporter {
    @JvmStatic
    fun report(throwable: Throwable?) = LogKt.logError(throwable)
}

object Disposables {
    /** Disposes [disposable] unless it is already disposed. */
    @JvmStatic
    fun dispose(disposable: Disposable) {
        if (!disposable.isDisposed) disposable.dispose()
    }
}

fun Disposable.safeDispose() = Disposables.dispose(this)
