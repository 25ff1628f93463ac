/*
 * Shows a list of team feed articles and acts as the SelriRixView that an injected presenter
 * drives through loading, refresh, no-connection, message and article calls. bindNavigator injects
 * the presenter. onViewCreated then wires the adapter, scroll, swipe and retry listeners before
 * attachView, and onDestroyView detaches again. The fragment also takes over the activity's shared
 * floating action button: it resets the button's icon and click action on each create and show,
 * and hides the button while the list scrolls down.
 */
package se.brinevo.lib.selririx.feed

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import config.MainViewConfig
import ids.ViewIds
import javax.inject.Inject
import app.module.AppComponent
import app.overlay.setGone
import app.overlay.setVisible
import se.brinevo.api.gyarados.model.feed.SelriRixArticle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import app.selririx.SelriRixAdapter
import app.selririx.SelriRixPresenter
import app.selririx.SelriRixView
import java.lang.ref.WeakReference

class SelriRixFragment : ExpFragment(), SelriRixView {

    /**
     * Each getter looks its view up again on every access through requireView, so it throws if
     * used before a view exists or after it is destroyed.
     */
    private val list get() = requireView().findViewById<RecyclerView>(R.id.list)
    private val swipe_refresh get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
    private val loading_layout get() = requireView().findViewById<View>(R.id.loading_layout)
    private val no_internet_connection get() = requireView().findViewById<View>(R.id.no_internet_connection)
    private val error_retry_button get() = requireView().findViewById<View>(R.id.error_retry_button)
    private val followed_teams_no_teams_selected_view get() = requireView().findViewById<TextView>(R.id.followed_teams_no_teams_selected_view)

    @Inject
    lateinit var presenter: SelriRixPresenter

    override val label: String
        get() = "followed_feed_fragment"

    /**
     * Built from the presenter on every read, so bindNavigator must already have injected it.
     */
    override val navigator: MainViewConfig
        get() = presenter.buildHeader()

    override fun bindNavigator(component: AppComponent) {
        component.teamsComponentBuilder().createBinder().injectFeedFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_team_feed, container, false)
    }

    override fun onDestroyView() {
        // The presenter is detached first, since the getters above stop working once the view is
        // gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Runs on every hide and on every show, and the raw hidden flag is handed on as it is.
        presenter.onLoginStateChanged(hidden)

        if (!hidden) {
            // The fab belongs to the activity, so another screen may have changed its icon and
            // listener while this one was hidden; both are set again on each show.
            setupFab()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        error_retry_button.setOnClickListener(::onRetryClick)
        val adapter = SelriRixAdapter()
        list.setLayoutManager(LinearLayoutManager(context))
        list.setAdapter(adapter)
        adapter.setArticleListener { presenter.openArticle(it) }
        adapter.setLoginListener { presenter.openLogin() }

        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling down (positive dy) hides the fab, and any other scroll, including dy
                // of 0, shows it again.
                if (dy > 0) {
                    requireActivity().findViewById<FloatingActionButton>(ViewIds.fab).hide()
                } else {
                    requireActivity().findViewById<FloatingActionButton>(ViewIds.fab).show()
                }
            }
        })

        swipe_refresh.setOnRefreshListener(::onRefreshTriggered)
        setupFab()
        // Attached last so the adapter and every listener are in place before the presenter can
        // call showArticles or other view methods.
        presenter.attachView(this)
    }

    override fun showLoading() {
        setVisible(loading_layout)
    }

    override fun hideLoading() {
        // Clears the pull-to-refresh spinner, the no-connection view and the loading layout
        // together, so one call ends whatever showLoading, showRefreshing or showNoConnection
        // displayed.
        swipe_refresh.setRefreshing(false)
        setGone(no_internet_connection)
        setGone(loading_layout)
    }

    override fun showFab() {
        requireActivity().findViewById<FloatingActionButton>(ViewIds.fab).show()
        // The onboarding is posted 300 ms later, and isAdded skips it if the fragment has left its
        // activity by then.
        Handler().postDelayed({ if (isAdded) showOnboarding() }, 300)
    }

    private fun showOnboarding() {
        // Tapping the highlighted fab in the onboarding opens team selection, the same action as a
        // normal fab click.
        TapTargetView.showFor(
            context as Activity,
            TapTarget
                .forView(requireActivity().findViewById<FloatingActionButton>(ViewIds.fab), getString(R.string.team_feed_onboarding))
                .transparentTarget(true)
                .outerCircleColor(R.color.exp_blue)
                .targetCircleColor(R.color.white),
            object : TapTargetView.Listener() {
                override fun onTargetClick(target: TapTargetView) {
                    super.onTargetClick(target)
                    presenter.openChooseTeams()
                }
            }
        )
    }

    override fun showRefreshing() {
        swipe_refresh.setRefreshing(true)
    }

    override fun showNoConnection() {
        setGone(loading_layout)
        setVisible(no_internet_connection)
    }

    override fun showArticles(articles: List<SelriRixArticle>, reset: Boolean) {
        // Articles are dropped when the adapter is not a `SelriRixAdapter`. `reset` is passed
        // through unchanged.
        val adapter = list.adapter
        if (adapter is SelriRixAdapter) {
            adapter.setArticles(articles, reset)
        }
    }

    override fun showMessage(message: Int) {
        // message is a string resource id, not text.
        followed_teams_no_teams_selected_view.setText(message)
        setVisible(followed_teams_no_teams_selected_view)
    }

    override fun showLoggedIn() {
        Toast.makeText(context, R.string.logged_in, Toast.LENGTH_SHORT).show()
    }

    override fun hideMessage() {
        setGone(followed_teams_no_teams_selected_view)
    }

    private fun onRefreshTriggered() {
        // Pull-to-refresh goes to onRetry, while the error button goes to reload.
        presenter.onRetry()
    }

    private fun setupFab() {
        // The click listener stays on the activity's fab after this fragment goes away, so it
        // holds the fragment only weakly and does nothing once the fragment is collected.
        val weakThis = WeakReference(this)

        val fab = requireActivity().findViewById<FloatingActionButton>(ViewIds.fab)
        fab.setImageResource(R.drawable.ic_add)

        // Setup fab
        fab.setOnClickListener { weakThis.get()?.presenter?.openChooseTeams() }
    }

    private fun onRetryClick(view: View) {
        presenter.reload()
    }

    companion object

}
