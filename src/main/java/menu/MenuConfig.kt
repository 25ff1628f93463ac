package menu

import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.config.model.MenuTheme
import tabs.TabBarConfig

/**
 * The tab bar of a page whose header theme has a menu: one tab per menu item.
 */
class MenuConfig(private val menu: MenuTheme?) : TabBarConfig {
    override fun items(): List<MenuItem> = menu?.items.orEmpty()
}
