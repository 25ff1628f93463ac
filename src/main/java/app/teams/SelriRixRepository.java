/*
 * Fetches league teams, and articles for a list of team IDs with a limit, as RxJava Singles.
 */
package app.teams;

import java.util.List;

import se.brinevo.api.gyarados.model.feed.SelriRixArticles;

import io.reactivex.Single;

public interface SelriRixRepository {
    Single<LeagueTeams> fetchTeams();

    Single<SelriRixArticles> fetchArticles(List<String> teamIds, int limit);
}
