/*
 * A web-content screen that injects its header presenter, builds its header config through that
 * presenter, and wires the activity's tab bar so reselecting the tab smooth-scrolls the list to
 * the top. The listener is set when the view is created, swapped for a do-nothing lambda while
 * hidden or after the view is destroyed, and restored when shown again.
 */
package se.brinevo.lib.content.web.section

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import config.MainViewConfig
import config.ThemeManager
import app.header.HeaderPresenter
import app.header.SectionComponent
import app.injection.Holder
import javax.inject.Inject
import app.module.AppComponent
import ids.ViewIds
import se.brinevo.lib.content.web.WebContentFragment
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer

class SectionFragment : WebContentFragment(), SectionComponent {

    init {
        Holder.INSTANCE
    }

    @Inject
    lateinit var presenter: HeaderPresenter

    override fun bindNavigator(appComponent: AppComponent) {
        // Fills the lateinit presenter, which navigator and onViewCreated read, so this must run
        // before either or they throw.
        appComponent.sectionComponentBuilder().build().inject(this)
    }

    override val navigator: MainViewConfig
        get() {
            // Refreshes the theme spec for this label before the presenter builds the header
            // config.
            ThemeManager.updateSpec(context, label)
            return presenter.createHeaderConfig()
        }

    override fun onDestroyView() {
        // Replaces the scroll-to-top listener with a noop once the view is gone
        requireActivity()
            .findViewById<ExpTabLayoutContainer>(ViewIds.tab_layout_container)
            .tabReselectedListener = { }
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While hidden, the do-nothing lambda stops reselects from scrolling a list that is not on
        // screen.
        requireActivity()
            .findViewById<ExpTabLayoutContainer>(ViewIds.tab_layout_container)
            .tabReselectedListener = if (hidden) hidden() else scrollToTop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity()
            .findViewById<ExpTabLayoutContainer>(ViewIds.tab_layout_container)
            .tabReselectedListener = scrollToTop()
        presenter.bindView(this)
    }

    /**
     * Returns a lambda rather than scrolling now; the !! throws if the view or list is gone when
     * the tab is reselected.
     */
    private fun scrollToTop() = {
        view?.findViewById<RecyclerView>(ViewIds.list)!!.smoothScrollToPosition(0)
    }

    private fun hidden() = { }

    override fun toString(): String = "SectionFragment (${arguments?.getString("url")})"
}
