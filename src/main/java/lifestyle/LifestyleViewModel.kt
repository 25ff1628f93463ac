package lifestyle

import app.injection.ThemeResolver
import app.navigation.Dispatcher
import app.theme.ActionBarConfig
import config.MainViewConfig
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.lib.lifestyle.Magazine
import se.brinevo.lib.navigation.NavigationRequest
import tabs.EmptyTabConfiguration

/**
 * The presenter of the lifestyle grid: one magazine for each item of the config's secondary menu whose
 * icon the view has resources for; a click opens the magazine's link.
 */
class LifestyleViewModel(
    private val dispatcher: Dispatcher,
    private val expConfig: ExpConfig,
    private val themeResolver: ThemeResolver
) {

    private var view: LifestyleView? = null

    fun attachView(view: LifestyleView) {
        this.view = view
        val magazines = expConfig.secondaryMenu?.sections.orEmpty().flatMap { it.menuItems }.mapNotNull { item ->
            item.menuIcon?.let { view.getMenuIconResources(it) }?.let { (iconRes, backgroundRes) ->
                Magazine(iconRes, backgroundRes, item.link)
            }
        }
        view.showMagazines(magazines)
    }

    fun detachView() {
        view = null
    }

    fun onMagazineClick(magazine: Magazine) {
        magazine.link?.let { dispatcher.dispatch(NavigationRequest.LinkRequest(it)) }
    }

    fun getNavigator(): MainViewConfig = MainViewConfig(
        ActionBarConfig.fromThemeNone(themeResolver.resolveTheme(Identifier.LIFESTYLE.parameterName).header, true),
        EmptyTabConfiguration
    )
}
