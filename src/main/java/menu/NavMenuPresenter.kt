/*
 * Builds the navigation menu's item list from the config's main-menu sections and routes menu
 * clicks. attachView must be called first: it stores the lateinit view and pushes the built list,
 * and every later callback uses that view. A click stores the resolved dispatch as pendingAction
 * and asks the view to close. The action runs only when onMenuClosed fires, so navigation starts
 * after the menu has shut. Dismissing clears the pending action, so the close only records the
 * event.
 */
package menu

import app.config2.AppSettings
import app.extensions.ActionResolver
import app.injection.FeatureJudge
import logging.Logger.d as logger
import app.navigation.Dispatcher
import app.overlay.normalizeSlug
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.config.model.ListItem
import se.brinevo.api.config.model.MenuDivider
import se.brinevo.api.config.model.MenuDividerTitle
import se.brinevo.api.config.model.MenuIcon
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.config.model.MenuSections
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import tracking.EventTracker

class NavMenuPresenter(
    private val expConfig: ExpConfig,
    private val judge: FeatureJudge,
    private val dispatcher: Dispatcher,
    private val tracker: EventTracker,
    private val env: AppSettings,
    private val featureJudge: FeatureJudge,
) {
    private lateinit var view: MenuView
    /**
     * Set by a click, cleared by a dismissal, and consumed at most once by onMenuClosed.
     */
    private var pendingAction: (() -> Unit)? = null

    fun attachView(view: MenuView) {
        this.view = view
        view.showItems(buildMenu(expConfig.mainMenu.sections))
    }

    private fun buildMenu(sections: List<MenuSections.MenuSection>): List<ListItem> {
        val items = mutableListOf<ListItem>()

        if (env.isDebug) items += MenuItem("Debug", AppActionLink(Identifier.DEBUG_MENU), MenuIcon.MENU_DEBUG)

        // Each section adds a title divider, or a plain divider if it has no title, followed by
        // its own items.
        sections.forEach { section ->
            section.title?.let { items += MenuDividerTitle(it) } ?: items.add(MenuDivider)
            items.addAll(section.menuItems)
        }

        // The index is meant to follow the first section's first item. Without debug, the divider
        // sits at 0 and that item at 1, giving index 2.
        if (featureJudge.isSebbeDbEnabled) {
            // The debug entry at the top shifts the position by one
            items.add(if (env.isDebug) 3 else 2, MenuItem("Notiser", AppActionLink(Identifier.PUSHES), MenuIcon.TAB_NOTIFICATIONS))
        }

        return items
    }

    fun onLinkClick(link: AppActionLink) {
        logger { "CLICK: $link" }
        pendingAction = {
            ActionResolver.resolve(link)?.let { dispatcher.dispatch(it) }
        }
        view.closeMenu()
        tracker.trackClick("nav_menu|${link.linkUrl.normalizeSlug()}")
    }

    fun onMenuItemDismissed(item: MenuItem) {
        logger { "CLICK: $item" }
        pendingAction = null
        view.closeMenu()
    }

    fun onMenuItemClick(item: MenuItem) {
        logger { "CLICK: $item" }
        pendingAction = {
            ActionResolver.resolve(item.link)?.let { dispatcher.dispatch(it) }
        }
        view.closeMenu()
        tracker.trackClick("nav_menu|${item.title.normalizeSlug()}")
    }

    fun onMenuClosed() {
        tracker.trackEvent("nav_menu", "close", "")
        // The action is cleared before it runs, so a repeated close event cannot run it twice.
        val action = pendingAction
        pendingAction = null
        action?.invoke()
    }

    fun onMenuOpened() {
        tracker.trackEvent("nav_menu", "open", "")
        if (judge.isFeedbackViewEnabled) {
            view.initFeedback()
        }
    }

    fun release() {
    }
}
