/*
 * Builds the bottom navigation bar from the experiment config and reacts to tab taps and to
 * whatever fragment is currently on top. Construction registers the presenter as the view's
 * selection listener and decides the tab list once. Selecting a tab records a click and dispatches
 * the link's resolved request. The reselect, navigation visibility and FAB methods each look up
 * the topmost visible fragment and act on its type.
 */
package app.bottomnav

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.injection.FeatureJudge
import app.navigation.Dispatcher
import app.extensions.ActionResolver
import app.overlay.normalizeSlug
import com.google.android.material.floatingactionbutton.FloatingActionButton
import se.brinevo.api.config.model.BottomBarItem
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.MenuIcon
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.content.article.NativeArticleFragment
import se.brinevo.lib.content.section.NativeSectionFragment
import se.brinevo.lib.content.web.article.ArticleFragment
import se.brinevo.lib.push.PushContentFragment
import se.brinevo.lib.selririx.feed.SelriRixFragment
import tracking.EventTracker

class BottomNavPresenter(
    private val bottomNavView: BottomNavView,
    private val dispatcher: Dispatcher,
    private val tracker: EventTracker,
    private val fragmentManager: FragmentManager,
    featureJudge: FeatureJudge,
    expConfig: ExpConfig,
) : BottomBarController, BottomNavView.OnItemSelectedListener {

    private var bottomBarItems = expConfig.bottomBarItems

    init {
        bottomNavView.onItemSelectedListener = this
        // The notifications tab is replaced by a premium tab inserted at index 2
        if (featureJudge.isPremiumMenuEnabled) {
            // The list is rebuilt in order, and the notifications item is dropped only when it is
            // met after at least three items. For A, B, C, Notifications, D the result is A, B,
            // Premium, C, D. A notifications item in one of the first three positions is kept as
            // is.
            val items = mutableListOf<BottomBarItem>()
            bottomBarItems.forEach { item ->
                if (item.menuIcon == MenuIcon.TAB_NOTIFICATIONS && items.size > 2) {
                    items.add(
                        2,
                        BottomBarItem(
                            title = "Premium",
                            link = StandardLink(Link.Type.STANDARD_SECTION, "https://www.news.example/premium/"),
                            menuIcon = MenuIcon.TAB_PREMIUM
                        )
                    )
                } else {
                    items.add(item)
                }
            }
            bottomNavView.items = items
        } else {
            bottomNavView.items = bottomBarItems
        }
    }

    /**
     * Walks the fragment list from its end, so the last listed fragment that is visible wins.
     * Returns null when none is visible, and callers treat null like any other unmatched type.
     */
    private fun topVisibleFragment(): Fragment? {
        for (fragment in fragmentManager.fragments.asReversed()) {
            if (fragment.isVisible) {
                return fragment
            }
        }
        return null
    }

    override fun reset() {
        bottomNavView.reset()
    }

    override fun openAddress(address: String) {
        bottomNavView.setCurrentAddress(address)
    }

    /**
     * Only a native section reacts to a repeated tap, by updating its scroll position. Every other
     * fragment ignores it.
     */
    override fun onItemReselected(item: BottomBarItem) {
        when (val fragment = topVisibleFragment()) {
            is NativeSectionFragment -> {
                fragment.updateScrollPosition()
            }
        }
    }

    override fun updateNavigation() {
        // The bar is hidden only over push content. It is shown again for anything else, including
        // no visible fragment.
        when (topVisibleFragment()) {
            is PushContentFragment -> bottomNavView.hide()
            else -> bottomNavView.show()
        }
    }

    override fun updateFab(fab: FloatingActionButton) {
        // The FAB is shown only over the three article or feed fragment types listed below.
        when (topVisibleFragment()) {
            is ArticleFragment, is NativeArticleFragment, is SelriRixFragment -> fab.show()
            else -> fab.hide()
        }
    }

    override fun applyConfig(config: BottomNavView.BottomBarSettings) {
        bottomNavView.config = config
    }

    override fun onItemSelected(item: BottomBarItem) {
        fun onSectionSelected(bottomBarItem: BottomBarItem) {
            // The click is tracked before the link is resolved, so a tap is still recorded when
            // the link yields no request and nothing is dispatched.
            tracker.trackClick("tab_menu|${bottomBarItem.title.normalizeSlug()}")

            val request = ActionResolver.resolve(bottomBarItem.link) ?: return

            dispatcher.dispatch(request)
        }
        onSectionSelected(item)
    }
}
