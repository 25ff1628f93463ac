/*
 * Fetches feed articles and the team list from the content API, running requests on the io
 * scheduler and delivering results on the main thread. The team list is turned into a LeagueTeams
 * and held only through a weak reference, so it is reused until the garbage collector clears it.
 */
package app.teams

import app.article.ContentApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import se.brinevo.api.gyarados.model.feed.SelriRixArticles
import se.brinevo.api.gyarados.model.feed.TeamsResponse
import java.lang.ref.WeakReference
import timber.log.Timber

class TeamListRepository(
        private val service: ContentApi
) : SelriRixRepository {

    private var cachedTeams = WeakReference<LeagueTeams>(null)

    private fun buildLeagueTeams(response: TeamsResponse): LeagueTeams {
        val teams = response.teams

        val teamTagsToTeamsMap = teams.associateBy { it.tag }
        val leagueTagsToTeamsMap = response.leagues.associateBy(
                { it.tag },
                {
                    // Tags with no matching team are dropped. For example, teamTags ["a", "x"]
                    // with only team "a" known gives [a].
                    it.teamTags.mapNotNull { teamTagsToTeamsMap.get(it) }
                }
        )

        return LeagueTeams(response.leagues, teamTagsToTeamsMap, leagueTagsToTeamsMap)
    }

    override fun fetchArticles(tags: List<String>, numberOfArticles: Int): Single<SelriRixArticles> =
            service.getFeedByTags(tags.toList(), numberOfArticles)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    override fun fetchTeams(): Single<LeagueTeams> = cachedTeams.get()?.let {
        if (Timber.treeCount > 0) {
            Timber.d("using cached teams")
        }

        Single.just(it)
    } ?: run {
        if (Timber.treeCount > 0) {
            Timber.d("making team list request")
        }

        // Only a successful result is cached, so after a failure the next call requests the list
        // again.
        service
                .getTeamList()
                .map { buildLeagueTeams(it) }
                .doOnSuccess { cachedTeams = WeakReference(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
