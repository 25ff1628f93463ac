package watchdog

import android.os.Handler
import android.os.Looper

/**
 * Runs its timers on the main looper between start and stop. Starting a running watchdog changes
 * nothing.
 */
class PlaybackWatchdog(private val timers: List<WatchdogTimer>) {
    private val handler = Handler(Looper.getMainLooper())
    private val ticks = timers.map { timer ->
        object : Runnable {
            override fun run() {
                timer.action()
                handler.postDelayed(this, timer.periodMillis)
            }
        }
    }
    private var running = false

    fun start() {
        if (running) return
        running = true
        ticks.forEachIndexed { index, tick -> handler.postDelayed(tick, timers[index].periodMillis) }
    }

    fun stop() {
        running = false
        ticks.forEach { handler.removeCallbacks(it) }
    }
}
