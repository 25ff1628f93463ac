/*
 * Holds the action bar, tab bar and bottom bar settings for the main view; the bottom bar defaults
 * to visible.
 */
package config

import app.bottomnav.BottomNavView
import app.theme.ActionBarConfig
import tabs.TabBarConfig

data class MainViewConfig(
    val actionBarConfig: ActionBarConfig,
    val tabBarConfig: TabBarConfig,
    val bottomBarConfig: BottomNavView.BottomBarSettings = BottomNavView.BottomBarSettings( visible = true)
)
