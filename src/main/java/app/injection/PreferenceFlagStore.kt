/*
 * Keeps two boolean switches in shared preferences and writes them asynchronously with apply. When
 * unset, analytics reads as enabled and tracking reads as disabled.
 */
package app.injection

import android.content.SharedPreferences

class PreferenceFlagStore(private val prefs: SharedPreferences) : FlagStore {

    override fun setAnalyticsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("disable_download", enabled).apply()
    }

    override fun setTrackingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("key_force_bundled", enabled).apply()
    }

    override fun isAnalyticsEnabled(): Boolean = prefs.getBoolean("disable_download", true)

    override fun isTrackingEnabled(): Boolean = prefs.getBoolean("key_force_bundled", false)
}
