package app.injection

/**
 * The feature switches the app reads; FeatureFlags decides them from Meowth, local overrides and
 * device state.
 */
interface FeatureJudge {
    val isSebbeDbEnabled: Boolean
    val isFeedbackViewEnabled: Boolean
    val isAutoplayEnabled: Boolean
    val isPremiumMenuEnabled: Boolean
    val isToolbarHiddenOnScroll: Boolean
    val isNielsenProdEnabled: Boolean
    val isFluidAdsEnabled: Boolean
    val isReynoldsBatchEnabled: Boolean
    fun isDeepLinksEnabled(): Boolean
    val preloadDistance: Int
    val isNielsenTestEnabled: Boolean
}
