package tabs

import se.brinevo.api.config.model.MenuItem

/**
 * The section tabs of a page; a page with no tabs hides the tab bar.
 */
interface TabBarConfig {
    fun items(): List<MenuItem>
}

/**
 * A page without section tabs.
 */
object EmptyTabConfiguration : TabBarConfig {
    override fun items(): List<MenuItem> = emptyList()
}
