/*
 * Shows magazine tiles in a staggered grid and forwards taps on them to the injected presenter.
 * bindNavigator fills the tracker and presenter. onViewCreated wires the grid to a lazily built
 * adapter and layout manager, then attaches to the presenter, which pushes data back through
 * showMagazines. The adapter and layout manager live as long as the fragment rather than its view,
 * so they are reused when the view is rebuilt. A lifestyle view is tracked on each resume and each
 * time the fragment is unhidden.
 */
package se.brinevo.lib.lifestyle

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.module.AppComponent
import javax.inject.Inject
import lifestyle.LifestyleAdapter
import lifestyle.LifestyleView
import lifestyle.LifestyleViewModel
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.config.model.MenuIcon
import se.brinevo.lib.ExpFragment
import se.brinevo.launcher.sport.R
import tracking.AnalyticsTracker
import ids.ViewIds

class LifestyleFragment : ExpFragment(), LifestyleView {

    /**
     * Both are lateinit and set only by bindNavigator; reading either before it runs throws.
     */
    @Inject lateinit var tracker: AnalyticsTracker
    @Inject lateinit var presenter: LifestyleViewModel

    /**
     * Built on first use and kept across view rebuilds; each tapped magazine is handed to the
     * presenter.
     */
    private val adapter by lazy {
        LifestyleAdapter(resources).apply {
            setOnMagazineClickListener {
                presenter.onMagazineClick(it)
            }
        }
    }

    /**
     * Takes its column count when first read, so later orientation changes reach it only through
     * onConfigurationChanged.
     */
    private val layoutManager by lazy {
        StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
    }

    // Pair of resource ids for each secondary menu icon
    private var iconMap = mapOf(
            MenuIcon.SECONDARY_MENU_ALLT_OM_BILAR to Pair(2131165277, R.drawable.alltombilar_logo),
            MenuIcon.SECONDARY_MENU_ALLT_OM_RESOR to Pair(2131165279, R.drawable.alltomresor_logo),
            MenuIcon.SECONDARY_MENU_HALSOLIV to Pair(2131165357, R.drawable.halsoliv_logo),
            MenuIcon.SECONDARY_MENU_LEVA_OCH_BO to Pair(2131165448, R.drawable.leva_bo_logo),
            MenuIcon.SECONDARY_MENU_MITT_KOK to Pair(2131165461, R.drawable.mittkok_logo),
            MenuIcon.SECONDARY_MENU_ALLT_OM_VIN to Pair(2131165275, R.drawable.allt_om_vin_logo)
    )

    /**
     * Two columns in portrait, three in any other orientation.
     */
    private val spanCount get() = if (isPortrait) 2 else 3

    private val isPortrait get() = requireContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    override val label: String get() = Identifier.LIFESTYLE.parameterName

    override fun bindNavigator(component: AppComponent) {
        component.lifestyleComponentBuilder().create().injectMembers(this)
    }

    override val navigator get() = presenter.getNavigator()

    override fun getMenuIconResources(menuIcon: MenuIcon): Pair<Int, Int>? {
        return iconMap[menuIcon]
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The cached manager is kept, so only its span count changes, for example from 2 to 3 on
        // turning to landscape.
        layoutManager.spanCount = spanCount
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lifestyle, container, false)
    }

    override fun onDestroyView() {
        // The cached layout manager is given to the next view, so it is taken off this grid first.
        view?.findViewById<RecyclerView>(ViewIds.magazine_grid)?.layoutManager = null
        super.onDestroyView()

        // Pairs with attachView in onViewCreated.
        presenter.detachView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Tracks only on becoming visible; onResume tracks as well.
        if (!hidden) {
            tracker.trackLifestyleView()
        }
    }

    override fun onResume() {
        super.onResume()
        tracker.trackLifestyleView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(getView()!!) {
            findViewById<RecyclerView>(ViewIds.magazine_grid)
                    .apply {
                        setHasFixedSize(true)
                        isNestedScrollingEnabled = false
                        isFocusable = false
                        itemAnimator = null
                        // The qualified this is needed because inside apply the bare names would
                        // mean the RecyclerView's own properties.
                        layoutManager = this@LifestyleFragment.layoutManager
                        adapter = this@LifestyleFragment.adapter
                    }
        }

        // Attached last so that any data the presenter sends lands in an adapter that is already
        // on the grid.
        presenter.attachView(this)
    }

    override fun showMagazines(magazines: List<Magazine>) {
        adapter.setMagazines(magazines)
    }
}
