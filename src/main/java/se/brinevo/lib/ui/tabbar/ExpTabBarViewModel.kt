/*
 * Handles a chosen menu item by resolving its link into an action for the dispatcher, then
 * tracking a click with the stored tracking info; setDispatcher must run before any selection.
 */
package se.brinevo.lib.ui.tabbar

import app.extensions.ActionResolver
import logging.Logger
import app.navigation.Dispatcher
import app.overlay.normalizeSlug
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.shared.base.BaseViewModel
import tracking.EventTracker

internal open class ExpTabBarViewModel(private val pageTracker: EventTracker) : BaseViewModel() {

    private lateinit var dispatcher: Dispatcher
    private var trackingInfo: StandardTrackingInfo? = null

    fun setDispatcher(dispatcher: Dispatcher) {
        this.dispatcher = dispatcher
    }

    fun setTrackingInfo(trackingInfo: StandardTrackingInfo?) {
        this.trackingInfo = trackingInfo
    }


    fun onMenuItemSelected(menuItem: MenuItem) {
        Logger.d { "onMenuItemSelected: $menuItem" }
        // A link that resolves to null dispatches nothing, but the click below is still tracked.
        ActionResolver.resolve(menuItem.link)?.let { dispatcher.dispatch(it) }
        pageTracker.trackClick("context_menu|${menuItem.title.normalizeSlug()}", trackingInfo)
    }
}
