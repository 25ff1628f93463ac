/*
 * Static helpers that each write one dependency straight into a TeamDraftFragment field, with no
 * null check and no required order. The field written is the one whose type matches the parameter,
 * so choose a helper by its parameter type rather than its name.
 */
package sport.teams;

import se.brinevo.lib.selririx.draft.TeamDraftFragment;

import tracking.AnalyticsTracker;

public final class TeamDraftFragmentInjector {
    public static void injectListener(TeamDraftFragment instance, LeagueAdapter dependencyProvider) {
        instance.leagueAdapter = dependencyProvider;
    }

    public static void injectNavigator(TeamDraftFragment instance, TeamIconAdapter dependencyProvider) {
        instance.myTeamsAdapter = dependencyProvider;
    }

    public static void injectAnalytics(TeamDraftFragment instance, TeamsPresenter dependencyProvider) {
        instance.presenter = dependencyProvider;
    }

    public static void injectPresenter(TeamDraftFragment instance, TeamListAdapter dependencyProvider) {
        instance.teamAdapter = dependencyProvider;
    }

    public static void injectImageLoader(TeamDraftFragment instance, AnalyticsTracker dependencyProvider) {
        instance.tracker = dependencyProvider;
    }
}
