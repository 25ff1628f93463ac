package watchdog

/**
 * One periodic task of a PlaybackWatchdog: the action runs every periodMillis while the watchdog
 * runs.
 */
class WatchdogTimer(val action: () -> Unit, val periodMillis: Long)
