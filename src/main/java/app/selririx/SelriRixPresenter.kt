/*
 * Drives the followed-teams article feed. attachView stores the view, registers for session events
 * and loads the feed. detachView unregisters and disposes pending requests. The view is lateinit,
 * so any call that reaches it before attachView throws. refreshFeed is the shared path for the
 * first load, session changes, logout, retry and reload. It reads login state and followed team
 * IDs, then shows a message, the articles or a connection error.
 */
package app.selririx

import android.os.Bundle
import app.entitlement.Presenter
import app.entitlement.SessionManager
import app.navigation.Dispatcher
import app.navigation.Navigator
import app.overlay.CrashReporter
import app.teams.SelriRixRepository
import app.teams.TeamFollowStore
import app.theme.ActionBarColors
import app.theme.ActionBarConfig
import config.MainViewConfig
import logging.Logger
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.feed.SelriRixArticle
import se.brinevo.launcher.sport.R
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.selririx.draft.TeamDraftFragment
import tabs.EmptyTabConfiguration
import tracking.AnalyticsTracker

class SelriRixPresenter(
    private val dispatcher: Dispatcher,
    private val tagFeedApi: SelriRixRepository,
    private val storage: TeamFollowStore,
    private val sessionManager: SessionManager,
    private val tracker: AnalyticsTracker,
    private val navigator: Navigator,
    private val actionBarColorProvider: ActionBarColors
) : Presenter {
    companion object Defaults

    private lateinit var view: SelriRixView
    /**
     * Holds every pending subscription so detachView can cancel them; clear leaves the container
     * usable for the next attach.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    fun attachView(newView: SelriRixView) {
        view = newView
        sessionManager.addListener(this)
        refreshFeed()
        // The team list is prefetched only while no team is followed, with the button to pick teams shown first.
        if (!storage.hasFollowed()) {
            view.showFab()
            // The error handler is empty, so a failed prefetch is silently dropped.
            val d = tagFeedApi.fetchTeams()
                .subscribe(
                    { Logger.d { "team list prefetched" } },
                    {  }
                )
            disposables.add(d)
        }
        tracker.trackFeedView()
    }

    override fun onSessionCleared() = refreshFeed()

    fun detachView() {
        sessionManager.removeListener(this)
        disposables.clear()
    }

    override fun onSessionChanged() {
        view.showLoggedIn()
        refreshFeed()
    }

    private fun refreshFeed() {
        val loggedIn = sessionManager.isLoggedIn()
        // Logged out gives 5 here, and the same state passes true as the footer flag below so the
        // login footer shows.
        val freeArticleCount = if (loggedIn) 0 else 5
        val teams = storage.getFollowedIds()

        // With no followed teams no request is made: the list is emptied, keeping only the login
        // footer when logged out, and a hint is shown.
        if (teams.isEmpty()) {
            view.showArticles(emptyList(), !loggedIn)
            view.showMessage(R.string.team_feed_no_drafted_teams)
            return
        }

        view.hideMessage()
        view.showLoading()

        // Adding the subscription to disposables lets a detach cancel it before its callbacks
        // reach a detached view.
        val d = tagFeedApi.fetchArticles(teams.toList(), freeArticleCount)
            .subscribe({
                view.hideLoading()
                // An empty response shows a message rather than calling showArticles.
                if (it.articles.isNotEmpty()) {
                    view.showArticles(it.articles, !loggedIn)
                } else {
                    view.showMessage(R.string.team_feed_no_articles)
                }
            }, {
                // Every failure is reported and then shown as a connection problem, whatever its
                // cause.
                CrashReporter.report(it)
                view.showNoConnection()
            }
        )
        disposables.add(d)
    }

    fun buildHeader(): MainViewConfig = MainViewConfig(
        ActionBarConfig.fromProviderWithBorder(actionBarColorProvider, R.string.my_feed_title, ActionBarConfig.NavigationMode.None),
        EmptyTabConfiguration
    )

    fun openArticle(article: SelriRixArticle) {
        // Turns the article's type and URL into a link request, so the dispatcher decides where it
        // opens.
        dispatcher.dispatch(NavigationRequest.LinkRequest(StandardLink(article.type, article.linkUrl)))
    }

    fun openChooseTeams() {
        navigator.goForward(TeamDraftFragment::class.java, "choose_teams_fragment")
    }

    fun onLoginStateChanged(loggedIn: Boolean) {
        // Only a logout reloads the feed and records a new feed view; passing true does nothing.
        if (!loggedIn) {
            refreshFeed()
            tracker.trackFeedView()
        }
    }

    fun openLogin() {
        val data = Bundle()
        data.putString("origin", "tags_feed")
        dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.OPEN_LOGIN, data))
    }

    fun onRetry() {
        // Shows the refresh indicator first, then runs the normal load path.
        view.showRefreshing()
        refreshFeed()
    }

    fun reload() = refreshFeed()
}
