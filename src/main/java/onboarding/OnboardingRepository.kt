package onboarding

import se.brinevo.lib.onboarding.OnboardingTopic

/** Remembers which onboarding topics were shown. */
interface OnboardingRepository {
    fun isShown(key: OnboardingTopic): Boolean
    fun markShown(key: OnboardingTopic)
}
