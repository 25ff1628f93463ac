package app.video

/**
 * hasShownAds and manuallyPaused are mutable and take part in equality and hashCode.
 */
data class Session(
    val tick: Long,
    var hasShownAds: Boolean = false,
    val soundOn: Boolean = false,
    var manuallyPaused: Boolean = false
)
