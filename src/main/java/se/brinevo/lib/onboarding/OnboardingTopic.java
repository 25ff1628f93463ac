/*
 * Maps each onboarding topic to a fixed string key that getKey returns unchanged.
 */
package se.brinevo.lib.onboarding;

public enum OnboardingTopic {
    PUSH_NOTIFICATION("completed_pushes_onboarding"),
    FCM_TOPIC("fcm_activated");

    private final String key;

    private OnboardingTopic(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
