/*
 * Loads all leagues and teams on each attach, then drives a team-picking view: it shows followed
 * teams, the league list and a chosen league's teams, and turns follow taps into store updates.
 * Every change in follow state goes through refreshTeams, which rebuilds the followed list from
 * the store and the loaded data and tells the view whether that list is empty. attach must come
 * first, and allTeams must be loaded before openLeague or toggleFollow, because both are lateinit.
 */
package sport.teams

import app.overlay.CrashReporter
import app.overlay.Disposables
import app.teams.LeagueTeams
import app.teams.SelriRixRepository
import app.teams.TeamFollowStore
import app.theme.ActionBarColors
import app.theme.ActionBarConfig
import config.MainViewConfig
import se.brinevo.api.gyarados.model.feed.League
import se.brinevo.api.gyarados.model.feed.Team
import se.brinevo.launcher.sport.R
import tabs.EmptyTabConfiguration
import io.reactivex.disposables.Disposable

class TeamsPresenter(
    private val api: SelriRixRepository,
    private val storage: TeamFollowStore,
    private val actionBarColorProvider: ActionBarColors
) {

    private lateinit var view: TeamDraftView

    private lateinit var allTeams: LeagueTeams

    private var disposable: Disposable? = null

    fun attach(view: TeamDraftView) {
        this.view = view
        load()
    }

    /**
     * Only the fetch subscription is dropped. The view reference stays, so a pending result no
     * longer arrives, but later calls still reach the same view.
     */
    fun detach() {
        disposable?.let { Disposables.dispose(it) }
        disposable = null
    }

    /**
     * The view gets onBack before the fetch starts. The result then goes to onTeamsLoaded or to
     * onTeamsError.
     */
    fun load() {
        view.onBack()

        disposable = api.fetchTeams()
            .subscribe({ onTeamsLoaded(it) }, { onTeamsError(it) })
    }

    //
    // Data handling.
    //

    private fun onTeamsLoaded(data: LeagueTeams) {

        // Internalize league teams.
        allTeams = data

        // Send followed teams to view after applying current follow state.
        refreshTeams()
        // Send the leagues to view.
        view.showLeagues(allTeams.leagues)

        // onCancel is sent only after both lists have reached the view. On error, onConfirm is
        // sent instead and the error goes to the crash reporter.
        view.onCancel()
    }

    private fun onTeamsError(error: Throwable) {
        view.onConfirm()
        CrashReporter.report(error)
    }

    //
    // User intent and interactions.
    //

    private fun refreshTeams() {
        // Apply the current team follow list data to the team data set.
        val followedTeams = storage.followedIds
            .asSequence()
            .map { allTeams.teams[it] }
            .filterNotNull()
            .toList()

        // Send followed teams to view.
        view.showSelectedTeams(followedTeams)

        // If has follow tags, send `DONE` view command.
        if (followedTeams.isNotEmpty()) {
            // Ids with no entry in allTeams.teams are dropped, and the rest keep store order.
            // Example: followed ids [5, 9] with only 5 loaded give one team and onDone, while no
            // match at all gives showLoading.
            view.onDone()
        } else {
            view.showLoading()
        }
    }

    fun getToolbarConfig(): MainViewConfig {
        return MainViewConfig(
            ActionBarConfig.fromProviderWithTitleRes(
                provider = actionBarColorProvider,
                titleRes = R.string.my_teams_title,
                navigationConfig = ActionBarConfig.NavigationMode.Up
            ),
            EmptyTabConfiguration
        )
    }

    /**
     * Returns false and does nothing when the view has a selected team. Otherwise it asks the view
     * to retry and returns true.
     */
    fun refreshEmptyState(): Boolean {
        return if (view.isTeamSelected()) {
            false
        } else {
            view.onRetry()
            true
        }
    }

    fun openLeague(league: League) {
        // A league tag that is missing from the map gives an empty list, so the view gets the
        // league name with no teams.
        val leagueTeams = allTeams.leagueToTeamsMap[league.tag] ?: emptyList()
        view.showTeams(league.name, leagueTeams)
    }

    /**
     * Both branches refresh the followed list, but only adding a follow also calls showEmptyState
     * afterwards.
     */
    fun toggleFollow(team: Team) {
        if (storage.isFollowing(team)) {
            storage.removeFollow(team)
            refreshTeams()
        } else {
            storage.addFollow(team)
            refreshTeams()

            view.showEmptyState()
        }
    }
}
