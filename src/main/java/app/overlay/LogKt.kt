package app.overlay

import logging.Logger
import timber.log.Timber

object LogKt {
    /**
     * Logs a [Throwable] using [Logger.error].
     */
    @JvmStatic
    fun logError(e: Throwable?) = Logger.error(e)

    /**
     * Adds [tree] to [Logger].
     */
    @JvmStatic
    fun logTree(tree: Timber.Tree) = Logger.addTree(tree)
}
