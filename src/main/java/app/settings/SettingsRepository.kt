/*
 * Builds the settings item list from stored preferences and saves radio choices back. Video rows
 * are checked by comparing each option key with the stored string, with "autoplay" and "auto" as
 * defaults. Dark mode rows are checked against AppCompat's current default night mode instead.
 * saveSetting stores the key under the item's type, applies dark mode at once and tracks clicks
 * for dark mode and video quality.
 */
package app.settings

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import app.settings2.SettingsItem
import se.brinevo.launcher.sport.R
import tracking.EventTracker

class SettingsRepository(private val preferences: SharedPreferences, private val tracker: EventTracker) {
    fun buildSettingsItems(): List<SettingsItem> {
        // Each radio row carries its preference name and option key. Every row in a group reads
        // with the same default, so with nothing stored exactly the default option is checked.
        val videoSettings = listOf(
            (SettingsItem.SectionTitleItem("Videoinställningar")),
            SettingsItem.ButtonItem(R.string.settings_autoplay, R.string.settings_autoplay_subtitle),
            SettingsItem.RadioButtonItem("pref_video_autoplay", "autoplay", R.string.video_autoplay_all, getPrefValue("pref_video_autoplay", "autoplay") == "autoplay"),
            SettingsItem.RadioButtonItem("pref_video_autoplay", "autoplay_wifi", R.string.video_autoplay_wifi, getPrefValue("pref_video_autoplay", "autoplay") == "autoplay_wifi"),
            SettingsItem.ButtonItem(R.string.video_quality, R.string.video_quality_subtitle),
            SettingsItem.RadioButtonItem("pref_video_quality", "auto", R.string.video_quality_auto, getPrefValue("pref_video_quality", "auto") == "auto"),
            SettingsItem.RadioButtonItem("pref_video_quality", "high", R.string.video_quality_high, getPrefValue("pref_video_quality", "auto") == "high"),
            SettingsItem.RadioButtonItem("pref_video_quality", "medium", R.string.video_quality_medium, getPrefValue("pref_video_quality", "auto") == "medium"),
            SettingsItem.RadioButtonItem("pref_video_quality", "low", R.string.video_quality_low, getPrefValue("pref_video_quality", "auto") == "low")
        )

        val privacySettings = listOf(
            SettingsItem.SectionTitleItem("Anpassat innehåll"),
            SettingsItem.ButtonItem(R.string.location),
            SettingsItem.SwitchButtonItem("GARLEREN_LOCATION_SWITCH", false, R.string.garleren_location_hint_message)
        )

        // Adding a single item to a list appends it, so the sections come out in order: video,
        // privacy, then dark mode.
        val items = videoSettings + privacySettings + SettingsItem.SectionTitleItem("Dark Mode") +
                SettingsItem.ButtonItem(R.string.dark_mode, R.string.dark_mode_subtitle) +
                SettingsItem.RadioButtonItem("pref_dark_mode", "auto", R.string.dark_mode_auto, "auto" == getDarkModePref()) +
                SettingsItem.RadioButtonItem("pref_dark_mode", "on", R.string.dark_mode_on, "on" == getDarkModePref()) +
                SettingsItem.RadioButtonItem("pref_dark_mode", "off", R.string.dark_mode_off, "off" == getDarkModePref())

        return items
    }

    /**
     * Maps the active night mode back to a key; follow-system and any other mode show as auto.
     */
    private fun getDarkModePref(): String = when (AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.MODE_NIGHT_NO -> "off"
        AppCompatDelegate.MODE_NIGHT_YES -> "on"
        else -> "auto"
    }

    private fun getPrefValue(type: String, default: String) = preferences.getString(type, default)

    fun saveSetting(radioButtonItem: SettingsItem.RadioButtonItem) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString(radioButtonItem.type, radioButtonItem.key).apply()
        // Autoplay choices are only stored; only dark mode and video quality choices send a click
        // event.
        when (radioButtonItem.type) {
            "pref_dark_mode" -> {
                // Any key other than on and off, such as auto, selects follow-system.
                AppCompatDelegate.setDefaultNightMode(
                    when (radioButtonItem.key) {
                        "on" -> AppCompatDelegate.MODE_NIGHT_YES
                        "off" -> AppCompatDelegate.MODE_NIGHT_NO
                        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    }
                )
                tracker.trackClick("dark_mode|${radioButtonItem.key}")
            }
            "pref_video_quality" -> tracker.trackClick("app_setting_video_quality|${radioButtonItem.key}")
        }
    }
}
