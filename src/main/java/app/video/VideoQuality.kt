/*
 * Maps a video quality preference string to a bitrate, reading the saved choice with "auto" as
 * default.
 */
package app.video

import android.content.SharedPreferences
import app.overlay.getStringOrDefault

class VideoQuality(val quality: String, preferHigh: Boolean) {
    val bitrate: Int = bitrateFor(quality, preferHigh)

    companion object {
        fun getSavedQuality(prefs: SharedPreferences): String = prefs.getStringOrDefault("pref_video_quality",
            "auto")

        // Unknown values, including "auto", depend on preferHigh: "auto" with preferHigh false
        // gives 1000000, as "medium" does.
        fun bitrateFor(videoQuality: String, preferHigh: Boolean): Int =
            when (videoQuality) {
                "high" -> 5000000
                "medium" -> 1000000
                "low" -> 350000
                else -> if (preferHigh) 5000000 else 1000000
            }
    }
}
