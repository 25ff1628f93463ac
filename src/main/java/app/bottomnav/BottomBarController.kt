package app.bottomnav

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Drives the bottom tab bar and the floating button for the page that is shown.
 */
interface BottomBarController {
    fun reset()

    /**
     * Selects the tab of the page at this address.
     */
    fun openAddress(address: String)

    /**
     * Shows or hides the bar for the page on top.
     */
    fun updateNavigation()

    /**
     * Shows or hides the button for the page on top.
     */
    fun updateFab(fab: FloatingActionButton)

    fun applyConfig(config: BottomNavView.BottomBarSettings)

    // The names that the main view calls.
    fun setSelectedSection(address: String) = openAddress(address)
    fun setConfig(config: BottomNavView.BottomBarSettings) = applyConfig(config)
    fun update() = updateNavigation()
}
