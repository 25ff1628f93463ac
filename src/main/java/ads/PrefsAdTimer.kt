/*
 * Keeps the last fullscreen ad load time in SharedPreferences through the injected clock. An
 * absent value reads as 0, so the first check counts as expired.
 */
package ads

import android.content.SharedPreferences
import app.permissions.Clock

class PrefsAdTimer(
    private val sharedPreferences: SharedPreferences,
    private val clock: Clock
) : FullscreenAdPrefs {
    override fun recordLoadTime() {
        sharedPreferences.edit().putLong("pref_time_last_loaded", clock.currentTimeMillis()).apply()
    }

    override fun isExpired(): Boolean {
        val lastLoaded = sharedPreferences.getLong("pref_time_last_loaded", 0L)
        return clock.currentTimeMillis() - lastLoaded > FullscreenAdPrefs.expirationMillis()
    }
}
