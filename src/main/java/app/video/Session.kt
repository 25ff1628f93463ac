package app.video

/**
 * hasShownAds and isManuallyPaused are mutable and take part in equality and hashCode.
 */
data class Session(
    val tick: Long,
    var hasShownAds: Boolean = false,
    val isSoundOn: Boolean = false,
    var isManuallyPaused: Boolean = false
)
