/*
 * Dagger factory for SelriRixPresenter that keeps seven providers; get() resolves each one and
 * hands the values to newInstance, which calls the presenter constructor. The static create wraps
 * providers into a factory, and newInstance builds a presenter straight from ready values.
 */
package app.selririx;

import app.entitlement.SessionManager;

import app.navigation.Dispatcher;
import app.navigation.Navigator;

import app.teams.SelriRixRepository;
import app.teams.TeamFollowStore;

import app.theme.ActionBarColors;

import javax.inject.Provider;

import dagger.internal.Factory;

import tracking.AnalyticsTracker;

/**
 * Every get() builds a new SelriRixPresenter and queries each provider once per call.
 */
public final class SelriRixPresenterFactory implements Factory<SelriRixPresenter> {
    /**
     * Supplies the Dispatcher; each provider field pairs with the same-named constructor
     * parameter, and its type, not its name, shows what it yields.
     */
    private final Provider<Dispatcher> repositoryProvider;

    /**
     * Supplies the SelriRixRepository, passed second to the presenter.
     */
    private final Provider<SelriRixRepository> cacheProvider;

    /**
     * Supplies the TeamFollowStore, passed third.
     */
    private final Provider<TeamFollowStore> feedProvider;

    /**
     * Supplies the SessionManager, passed fourth.
     */
    private final Provider<SessionManager> configProvider;

    /**
     * Supplies the AnalyticsTracker, passed fifth.
     */
    private final Provider<AnalyticsTracker> articleProvider;

    /**
     * Supplies the Navigator, passed sixth.
     */
    private final Provider<Navigator> sessionProvider;

    /**
     * Supplies the ActionBarColors, passed last.
     */
    private final Provider<ActionBarColors> trackerProvider;

    /**
     * Arguments are matched by position and type, not by name. The order is Dispatcher,
     * SelriRixRepository, TeamFollowStore, SessionManager, AnalyticsTracker, Navigator,
     * ActionBarColors.
     */
    public SelriRixPresenterFactory(
            Provider<Dispatcher> repositoryProvider,
            Provider<SelriRixRepository> cacheProvider,
            Provider<TeamFollowStore> feedProvider,
            Provider<SessionManager> configProvider,
            Provider<AnalyticsTracker> articleProvider,
            Provider<Navigator> sessionProvider,
            Provider<ActionBarColors> trackerProvider
    ) {
        // Providers are stored without null checks and are not queried until get() runs.
        this.repositoryProvider = repositoryProvider;
        this.cacheProvider = cacheProvider;
        this.feedProvider = feedProvider;
        this.configProvider = configProvider;
        this.articleProvider = articleProvider;
        this.sessionProvider = sessionProvider;
        this.trackerProvider = trackerProvider;
    }

    public static SelriRixPresenterFactory create(
            Provider<Dispatcher> repositoryProvider,
            Provider<SelriRixRepository> cacheProvider,
            Provider<TeamFollowStore> feedProvider,
            Provider<SessionManager> configProvider,
            Provider<AnalyticsTracker> articleProvider,
            Provider<Navigator> sessionProvider,
            Provider<ActionBarColors> trackerProvider
    ) {
        return new SelriRixPresenterFactory(
                repositoryProvider, cacheProvider, feedProvider, configProvider, articleProvider, sessionProvider, trackerProvider);
    }

    /**
     * Must keep the same argument order as the SelriRixPresenter constructor it calls.
     */
    public static SelriRixPresenter newInstance(
            Dispatcher repository,
            SelriRixRepository cache,
            TeamFollowStore feed,
            SessionManager config,
            AnalyticsTracker article,
            Navigator session,
            ActionBarColors tracker
    ) {
        return new SelriRixPresenter(repository, cache, feed, config, article, session, tracker);
    }

    @Override
    public SelriRixPresenter get() {
        // Providers are queried in argument order, so a provider that throws stops creation before
        // any later provider is touched and before the presenter exists.
        return newInstance(
                repositoryProvider.get(),
                cacheProvider.get(),
                feedProvider.get(),
                configProvider.get(),
                articleProvider.get(),
                sessionProvider.get(),
                trackerProvider.get());
    }
}
