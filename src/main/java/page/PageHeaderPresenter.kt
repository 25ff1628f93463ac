/*
 * Presents a page view's header and theme. The PageTheme is resolved from the view's label: bind
 * applies its content part to the view, and buildConfig turns its header part into the main view
 * config, with an empty tab bar and the default bottom bar. bind must run before buildConfig,
 * because the theme reads the lateinit view on first use. Share clicks dispatch an intent-based
 * share request and log a click event.
 */
package page

import se.brinevo.api.config.model.PageTheme
import se.brinevo.lib.navigation.NavigationRequest
import app.injection.ThemeResolver
import app.web.BaseComponent as PageView
import app.navigation.Dispatcher
import app.theme.ActionBarConfig
import config.MainViewConfig
import tabs.EmptyTabConfiguration
import tracking.EventTracker

class PageHeaderPresenter(
    private val dispatcher: Dispatcher,
    private val tracker: EventTracker,
    private val pageHeaderResolver: ThemeResolver
) {

    private lateinit var view: PageView

    /**
     * Resolved only once, from whichever view is bound first; binding another view later keeps
     * that first theme.
     */
    private val theme: PageTheme by lazy {
        pageHeaderResolver.resolveTheme(view.label)
    }

    fun bind(view: PageView) {
        this.view = view
        view.applyTheme(theme.content)
    }

    fun buildConfig(): MainViewConfig {
        return MainViewConfig(
            actionBarConfig = ActionBarConfig.fromThemeUp(
                theme.header,
                false
            ),
            tabBarConfig = EmptyTabConfiguration
        )
    }

    fun onShareClick(title: String, activeUrl: String) {
        dispatcher.dispatch(
            NavigationRequest.ShareRequest(
                title, activeUrl,
                NavigationRequest.ShareRequest.ShareMethod.INTENT
            )
        )
        // The click is tracked after the share request is dispatched.
        tracker.trackClick("fab|sharebutton")
    }
}
