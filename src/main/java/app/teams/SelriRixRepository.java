package app.teams;

import java.util.List;

import se.brinevo.api.gyarados.model.feed.SelriRixArticles;

import t8.m_2;

public interface SelriRixRepository {
    m_2<LeagueTeams> fetchTeams();

    /**
     * This interface sets no bound on limit or on the size of teamIds.
     */
    m_2<SelriRixArticles> fetchArticles(List<String> teamIds, int limit);
}
