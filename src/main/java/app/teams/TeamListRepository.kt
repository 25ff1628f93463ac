package app.teams

import app.article.ContentApi
import se.brinevo.api.gyarados.model.feed.SelriRixArticles
import se.brinevo.api.gyarados.model.feed.TeamsResponse
import java.lang.ref.WeakReference

class TeamListRepository(
        private val service: ContentApi
) : SelriRixRepository {

    /**
     * A weak reference lets the cached list be collected under memory pressure, after which the
     * next fetch makes a new request.
     */
    private var cachedTeams = WeakReference<LeagueTeams>(null)

    private fun buildLeagueTeams(response: TeamsResponse): LeagueTeams {
        val teams = response.teams

        // If two teams share a tag, associateBy keeps the last one.
        val teamTagsToTeamsMap = teams.associateBy { it.tag }
        val leagueTagsToTeamsMap = response.leagues.associateBy(
                { it.tag },
                {
                    // Tags with no matching team are dropped, so a league's list can be shorter
                    // than its teamTags.
                    it.teamTags.mapNotNull { teamTagsToTeamsMap.get(it) }
                }
        )

        return LeagueTeams(response.leagues, teamTagsToTeamsMap, leagueTagsToTeamsMap)
    }

    override fun fetchArticles(tags: List<String>, numberOfArticles: Int): t8.m_2<SelriRixArticles> =
            service.getFeedByTags(tags.toList(), numberOfArticles)
                    .w(k9.a_2.b())
                    .r(s8.b_2.c())

    override fun fetchTeams(): t8.m_2<LeagueTeams> = cachedTeams.get()?.let {
        if (yg.a_2.o() > 0) {
            yg.a_2.a(null, "using cached teams")
        }

        t8.m_2.p(it)
    } ?: run {
        if (yg.a_2.o() > 0) {
            yg.a_2.a(null, "making team list request")
        }

        service
                .getTeamList()
                .q { buildLeagueTeams(it) }
                .j { cachedTeams = WeakReference(it) }
                .w(k9.a_2.b())
                .r(s8.b_2.c())
    }
}
