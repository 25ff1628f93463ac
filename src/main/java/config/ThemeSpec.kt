package config

/**
 * The colours of one section theme, resolved from its theme attributes.
 */
data class ThemeSpec(
    val contentBackground: Int,
    val overlayBackground: Int,
    val accent: Int,
    val border: Int,
    val headerBackground: Int,
    val headerTint: Int,
    val headerText: Int
) {
    /** The toolbar title's colour. */
    val titleColor: Int get() = headerText

    val backgroundColor: Int get() = headerBackground

    val borderColor: Int get() = border

    fun tabIndicatorColor(): Int = accent

    fun backgroundColor(): Int = headerBackground
}
