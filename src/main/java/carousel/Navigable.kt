package carousel

import config.MainViewConfig

/**
 * Default goBack returns false, meaning no back operation was consumed.
 */
interface Navigable {
    val label: String
    val navigator: MainViewConfig?
    /**
     * Returns true if an operation was consumed
     */
    fun goBack(): Boolean = false
}
