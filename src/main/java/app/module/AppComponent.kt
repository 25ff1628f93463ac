package app.module

import app.debug.DebugInjector
import app.settings.SettingsInjector
import app.tabbar.TabBarComponent
import app.web.WebArticleComponent
import app.web.WebSectionComponent
import se.brinevo.lib.MainActivity

/**
 * The MainActivity component: fills the activity's fields and hands out the components of the views and
 * screens that live in the activity.
 */
interface AppComponent {

    fun inject(activity: MainActivity)

    fun tabLayoutComponent(): TabBarComponent.Component

    fun settingsComponent(): SettingsInjector.Factory

    fun debugSubcomponent(): DebugInjector.DebugInjectorFactory

    fun sectionComponentBuilder(): WebSectionComponent.Builder

    fun subcomponent(): WebArticleComponent
}
