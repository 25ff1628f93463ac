package logging

import timber.log.Timber

/**
 * The app's one logger: a facade over Timber, so each call logs through the trees that are
 * planted (ExpApplication plants the Crashlytics tree). Callers check a count or level above zero
 * before they build a message; every count here is the number of planted trees.
 */
object Logger {
    /** The same logger under the names the callers give it. */
    val sink get() = Sink
    val logSink get() = Sink
    @Suppress("PropertyName") val VIDEO get() = Sink

    val treeCount get() = Timber.treeCount
    val level get() = Timber.treeCount
    @get:JvmName("logLevelCount") val logLevel get() = Timber.treeCount
    val isDebug get() = Timber.treeCount > 0
    fun treeCount() = Timber.treeCount
    fun sinkCount() = Timber.treeCount
    fun loggerCount() = Timber.treeCount
    fun outputCount() = Timber.treeCount
    fun level() = Timber.treeCount

    fun addTree(tree: Timber.Tree) = Timber.plant(tree)

    fun log(t: Throwable? = null, msg: String) = Timber.d(t, msg)
    fun log(msg: String) = Timber.d(msg)
    fun log(msg: () -> String) = d(msg)
    fun d(t: Throwable?, msg: String) = Timber.d(t, msg)
    fun d(msg: String) = Timber.d(msg)
    fun d(msg: () -> String) { if (isDebug) Timber.d(msg()) }
    fun debug(t: Throwable?, msg: String) = Timber.d(t, msg)
    fun debug(msg: String) = Timber.d(msg)
    fun debug(msg: () -> String) = d(msg)
    fun v(msg: () -> String) { if (isDebug) Timber.v(msg()) }
    fun verbose(msg: String) = Timber.v(msg)
    fun verbose(msg: () -> String) = v(msg)
    fun i(msg: () -> String) { if (isDebug) Timber.i(msg()) }
    fun warn(msg: String) = Timber.w(msg)
    fun e(t: Throwable?, msg: String) = Timber.e(t, msg)
    fun error(t: Throwable?) = Timber.e(t)
    fun error(msg: () -> String) { if (isDebug) Timber.e(msg()) }

    /** The logger as callers reach it through [sink], [logSink] and [VIDEO]. */
    object Sink {
        val level get() = Timber.treeCount
        fun level() = Timber.treeCount
        fun count() = Timber.treeCount
        fun sinkCount() = Timber.treeCount
        fun logLevel() = Timber.treeCount
        fun getLogLevel() = Timber.treeCount
        fun log(t: Throwable?, msg: String) = Timber.d(t, msg)
        fun info(msg: String) = Timber.i(msg)
        fun warn(msg: String) = Timber.w(msg)
        fun warn(t: Throwable?, msg: String) = Timber.w(t, msg)
        fun error(msg: String) = Timber.e(msg)
        fun logError(t: Throwable?, msg: String) = Timber.e(t, msg)
    }
}
