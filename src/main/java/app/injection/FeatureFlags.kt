/*
 * Answers feature questions from remote flags, local preferences, launch count and connectivity,
 * and recomputes each value on every read. For flag-backed values, a true "pref_override_meowth"
 * preference lets the local boolean preference under the flag's key decide instead of Meowth.
 */
package app.injection

import android.content.SharedPreferences
import app.config2.FeatureFlag
import app.util.ConnectivityMonitor
import se.brinevo.api.meowth.Meowth
import tracking.StartupTracker2

class FeatureFlags(
    private val meowth: Meowth,
    private val startupTracking: StartupTracker2,
    private val prefs: SharedPreferences,
    private val deviceInfo: ConnectivityMonitor
) : FeatureJudge {

    companion object {
        private const val FLAG_OVERRIDE = "pref_override_meowth"
    }

    private fun readPrefFlag(flag: FeatureFlag) = prefs.getBoolean(flag.key, false)
    private fun isMeowthOverridden() = prefs.getBoolean(FLAG_OVERRIDE, false)
    private fun isAutoplayWifi() = prefs.getString("pref_video_autoplay", "autoplay") == "autoplay_wifi"

    /**
     * When overridden, an unset flag preference counts as off even if the remote flag is on.
     */
    private fun isFeatureEnabled(flag: FeatureFlag) =
        if (isMeowthOverridden()) readPrefFlag(flag) else isMeowthFeatureActive(flag)

    private fun isMeowthFeatureActive(flag: FeatureFlag): Boolean {
        return meowth.isFeatureActive(flag.key)
    }

    override val isSebbeDbEnabled: Boolean
        get() = isFeatureEnabled(FeatureFlag.SEBBE_DB)

    /**
     * Needs at least 20 recorded launches and the MENU_FEEDBACK_VIEW preference, which counts as
     * true when unset.
     */
    override val isFeedbackViewEnabled: Boolean
        get() = startupTracking.launchCount >= 20 && prefs.getBoolean("MENU_FEEDBACK_VIEW", true)

    /**
     * Only the "autoplay_wifi" setting ties autoplay to Wi-Fi; the default "autoplay" and any
     * other value give true.
     */
    override val isAutoplayEnabled: Boolean
        get() = if (isAutoplayWifi()) deviceInfo.isOnWifi else true

    override val isPremiumMenuEnabled: Boolean
        get() = isFeatureEnabled(FeatureFlag.PREMIUM_MENU)

    override val isToolbarHiddenOnScroll: Boolean
        get() = isFeatureEnabled(FeatureFlag.HIDE_TOOLBAR_ON_SCROLL)

    override val isNielsenProdEnabled: Boolean
        get() = isFeatureEnabled(FeatureFlag.NIELSEN_PROD)

    override val isFluidAdsEnabled: Boolean
        get() = isFeatureEnabled(FeatureFlag.FLUID_ADS)

    override val isReynoldsBatchEnabled: Boolean
        get() = isFeatureEnabled(FeatureFlag.REYNOLDS_BATCH)

    override fun isDeepLinksEnabled(): Boolean =
        isFeatureEnabled(FeatureFlag.DEEP_LINKS)

    /**
     * The lowest-numbered enabled distance flag wins: with flags 2 and 5 both on the result is 2,
     * and with none on it is 0.
     */
    override val preloadDistance: Int
        get() = if (isPreloadDistance1) {
            1
        } else if (isPreloadDistance2) {
            2
        } else if (isPreloadDistance3) {
            3
        } else if (isPreloadDistance4) {
            4
        } else if (isPreloadDistance5) {
            5
        } else if (isPreloadDistance6) {
            6
        } else 0

    override val isNielsenTestEnabled: Boolean
        get() = isFeatureEnabled(FeatureFlag.NIELSEN_TEST)

    val isPreloadDistance1: Boolean
        get() = isFeatureEnabled(FeatureFlag.PRELOAD_DISTANCE_1)

    val isPreloadDistance2: Boolean
        get() = isFeatureEnabled(FeatureFlag.PRELOAD_DISTANCE_2)

    val isPreloadDistance3: Boolean
        get() = isFeatureEnabled(FeatureFlag.PRELOAD_DISTANCE_3)

    val isPreloadDistance4: Boolean
        get() = isFeatureEnabled(FeatureFlag.PRELOAD_DISTANCE_4)

    val isPreloadDistance5: Boolean
        get() = isFeatureEnabled(FeatureFlag.PRELOAD_DISTANCE_5)

    val isPreloadDistance6: Boolean
        get() = isFeatureEnabled(FeatureFlag.PRELOAD_DISTANCE_6)
}
