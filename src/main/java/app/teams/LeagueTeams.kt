/*
 * Holds the leagues with their teams, indexed by team tag and by league tag.
 */
package app.teams

import se.brinevo.api.gyarados.model.feed.League
import se.brinevo.api.gyarados.model.feed.Team

data class LeagueTeams(
    val leagues: List<League>,
    val teams: Map<String, Team>,
    val leagueToTeamsMap: Map<String, List<Team>>
)
