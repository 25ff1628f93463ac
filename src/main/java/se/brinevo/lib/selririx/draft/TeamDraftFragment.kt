/*
 * Fragment for picking teams to follow: a two-column grid of leagues, a list of the chosen
 * league's teams, and a horizontal row of the teams already selected, all driven by an injected
 * presenter that calls back through the TeamDraftView methods. bindNavigator fills the injected
 * fields, onViewCreated binds the adapters and attaches the presenter, and onDestroyView detaches
 * it. Opening a league slides the team list in and the grid out, hiding the grid when the
 * animation ends; onRetry reverses this. Every view getter calls requireView, so these members
 * only work while the fragment has a view.
 */
package se.brinevo.lib.selririx.draft

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import config.MainViewConfig
import app.module.AppComponent
import javax.inject.Inject
import se.brinevo.api.gyarados.model.feed.League
import se.brinevo.api.gyarados.model.feed.Team
import androidx.recyclerview.widget.RecyclerView
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import sport.teams.LeagueAdapter
import sport.teams.TeamDraftView
import sport.teams.TeamIconAdapter
import sport.teams.TeamListAdapter
import sport.teams.TeamsPresenter
import tracking.AnalyticsTracker
import app.overlay.isVisible
import app.overlay.setOnAnimationEnd as onAnimationEnd
import app.overlay.setGone
import app.overlay.setVisible

class TeamDraftFragment : ExpFragment(), TeamDraftView {

    /**
     * Each getter repeats the findViewById lookup on every access and throws if the view is gone,
     * which is why the animation-end callbacks below check for a view first.
     */
    private val leagues_grid get() = requireView().findViewById<RecyclerView>(R.id.leagues_grid)
    private val team_list get() = requireView().findViewById<RecyclerView>(R.id.team_list)
    private val my_teams get() = requireView().findViewById<RecyclerView>(R.id.my_teams)
    private val not_following_any_teams get() = requireView().findViewById<View>(R.id.not_following_any_teams)
    private val loading_layout get() = requireView().findViewById<View>(R.id.loading_layout)
    private val no_internet_connection get() = requireView().findViewById<View>(R.id.no_internet_connection)
    private val error_retry_button get() = requireView().findViewById<View>(R.id.error_retry_button)

    /**
     * Set by bindNavigator; reading any lateinit field before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: TeamsPresenter

    @Inject
    lateinit var leagueAdapter: LeagueAdapter

    @Inject
    lateinit var teamAdapter: TeamListAdapter

    @Inject
    lateinit var myTeamsAdapter: TeamIconAdapter

    @Inject
    lateinit var tracker: AnalyticsTracker

    /**
     * Evaluated on each read by asking the presenter, so it needs injection to have happened
     * already.
     */
    override val navigator: MainViewConfig
        get() = presenter.getToolbarConfig()

    override val label = LABEL

    override fun bindNavigator(component: AppComponent) {
        // Fills every @Inject field of this fragment through the teams subcomponent.
        component.teamsComponentBuilder().createBinder().injectDraftFragment(this)
    }

    override fun showLoading() {
        not_following_any_teams.setVisible()
    }

    override fun showLeagues(leagues: List<League>) {
        leagueAdapter.updateLeagues(leagues)
    }

    override fun showTeams(leagueName: String, teams: List<Team>) {
        teamAdapter.showLeague(leagueName, teams)
        team_list.setVisible()
        team_list.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right))
        // Starts each newly shown league at its first team instead of the previous league's scroll
        // offset.
        team_list.scrollToPosition(0)
        val anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left).apply {
            // The animation can finish after the view is destroyed, and hideLeaguesGrid goes
            // through requireView, so the call is skipped when view is null.
            onAnimationEnd { if (view != null) hideLeaguesGrid() }
        }
        leagues_grid.startAnimation(anim)

        // track that the teams of a league are shown
        tracker.trackTeamView(leagueName)
    }

    override fun showSelectedTeams(teams: List<Team>) {
        myTeamsAdapter.updateTeams(teams)
    }

    fun hideLeaguesGrid() = leagues_grid.setGone()

    fun hideTeamList() {
        // Uses a nullable lookup because it runs from an animation-end callback that may fire
        // after the view is destroyed, where the team_list getter would throw.
        view?.findViewById<RecyclerView>(R.id.team_list)?.setGone()
    }

    override fun showEmptyState() {
        my_teams.scrollToPosition(0)
    }

    override fun goBack(): Boolean {
        return presenter.refreshEmptyState()
    }

    override fun onBack() {
        loading_layout.setVisible()
        no_internet_connection.setGone()
    }

    override fun onCancel() {
        loading_layout.setGone()
        no_internet_connection.setGone()
    }

    override fun onConfirm() {
        loading_layout.setGone()
        no_internet_connection.setVisible()
    }

    override fun onDone() {
        not_following_any_teams.setGone()
    }

    override fun onRetry() {
        leagues_grid.setVisible()
        // Mirrors showTeams: the grid slides back in while the team list slides out and is hidden
        // once its animation ends.
        leagues_grid.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_left))
        val anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_right).apply {
            onAnimationEnd { hideTeamList() }
        }
        team_list.startAnimation(anim)

        // track that the league list is shown again
        tracker.trackMinalagView()
    }

    override fun isTeamSelected(): Boolean {
        // Returns false when there is no view, and true only while the leagues grid is visible.
        return view?.findViewById<RecyclerView>(R.id.leagues_grid)?.isVisible() == true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_team_draft, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached on every view teardown, so a recreated view attaches the presenter again in
        // onViewCreated.
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retrying reloads through the presenter.
        error_retry_button.setOnClickListener { presenter.load() }
        // Leagues are laid out two per row.
        leagues_grid.setLayoutManager(GridLayoutManager(context, 2))
        leagues_grid.adapter = leagueAdapter
        team_list.setLayoutManager(LinearLayoutManager(context))
        team_list.adapter = teamAdapter
        my_teams.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        my_teams.adapter = myTeamsAdapter
        // Attached after all three adapters are bound, so any show call the presenter makes at
        // this point updates lists that are already wired to their RecyclerViews.
        presenter.attach(this)

        leagueAdapter.setOnLeagueClickListener { league ->
            presenter.openLeague(league)
        }
        myTeamsAdapter.setOnTeamClickListener { team ->
            presenter.toggleFollow(team)
            // A toggle from the icon row also redraws the full team list so it matches; toggles
            // made from the list itself leave this to the presenter.
            teamAdapter.notifyDataSetChanged()
        }
        teamAdapter.setOnTeamClickListener { team ->
            presenter.toggleFollow(team)
        }

        // track that the league list is shown
        tracker.trackMinalagView()

    }


    companion object {
        /**
         * Returned through the label property.
         */
        const val LABEL = "choose_teams_fragment"
    }

}
