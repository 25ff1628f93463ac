package ads

/** Remembers when the fullscreen ad last loaded, so that it is shown at most once an interval. */
interface FullscreenAdPrefs {
    fun recordLoadTime()
    fun isExpired(): Boolean

    companion object {
        /** The interval is not in the code or the config; half an hour is chosen here. */
        fun expirationMillis(): Long = 30 * 60 * 1000L
    }
}
