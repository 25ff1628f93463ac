package app.bottomnav

import se.brinevo.api.config.model.BottomBarItem

/**
 * The bottom tab bar: its items, its visibility and the selected address.
 */
interface BottomNavView {
    var config: BottomBarSettings
    var onItemSelectedListener: OnItemSelectedListener?
    var items: List<BottomBarItem>

    fun show()
    fun hide()
    fun attach()
    fun detach()

    /**
     * Marks the item whose link has this address as selected.
     */
    fun setCurrentAddress(address: String)

    /**
     * Clears the selection.
     */
    fun reset() = setCurrentAddress("")

    interface OnItemSelectedListener {
        fun onItemSelected(item: BottomBarItem)
        fun onItemReselected(item: BottomBarItem)
    }

    data class BottomBarSettings(val visible: Boolean)
}
