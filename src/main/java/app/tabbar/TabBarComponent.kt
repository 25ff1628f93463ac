package app.tabbar

import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer

/**
 * The tab bar's component: injects the view model factory and the dispatcher into the tab bar container.
 */
interface TabBarComponent {

    interface Component {
        fun injector(): Injector
    }

    interface Injector {
        fun inject(container: ExpTabLayoutContainer)
    }
}
