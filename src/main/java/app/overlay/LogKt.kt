package app.overlay

import app.logging.Logger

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
    fun logTree(tree: Logger.Tree) = Logger.addTree(tree)
}
