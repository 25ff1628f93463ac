/*
 * Stores a shown flag for each onboarding topic as a boolean under key.key; unseen topics read
 * false, and markShown writes it with apply().
 */
package onboarding

import android.content.SharedPreferences
import se.brinevo.lib.onboarding.OnboardingTopic

class OnboardingPrefs(private val sharedPrefs: SharedPreferences) : OnboardingRepository {

    override fun isShown(key: OnboardingTopic) = sharedPrefs.getBoolean(key.key, false)

    override fun markShown(key: OnboardingTopic) { sharedPrefs.edit().putBoolean(key.key, true).apply() }

}
