/*
 * Resolves a page theme from the bound view's label, applies its content part to that view and
 * builds the main header configuration from its header part.
 */
package app.header

import app.injection.ThemeResolver
import menu.MenuConfig
import app.theme.ActionBarConfig
import config.MainViewConfig
import se.brinevo.api.config.model.PageTheme

class HeaderPresenter(private val pageHeaderResolver: ThemeResolver) {
    private lateinit var view: SectionComponent


    /**
     * Resolved once, on first access, from view.label, so bindView must run before
     * createHeaderConfig or the lateinit view throws; later rebinds keep the first theme.
     */
    private val theme: PageTheme by lazy { pageHeaderResolver.resolveTheme(view.label) }

    fun bindView(view: SectionComponent) {
        this.view = view
        view.applyTheme(theme.content)
    }

    fun createHeaderConfig(): MainViewConfig {
        val headerTheme = theme.header
        return MainViewConfig(
            actionBarConfig = ActionBarConfig.fromThemeNone(headerTheme, false),
            tabBarConfig = MenuConfig(headerTheme.menu),
        )
    }
}
