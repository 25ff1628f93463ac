package tracking

/** Launch statistics: install time, last start and the number of launches. */
interface StartupTracker2 {
    val firstLaunch: Long
    val lastLaunch: Long
    fun recordLaunch()
    val launchCount: Int
}
