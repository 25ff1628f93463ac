/*
 * Tracks followed teams, with add, remove and membership checks, and exposes the followed IDs as
 * strings.
 */
package app.teams;

import java.util.Set;

import se.brinevo.api.gyarados.model.feed.Team;

public interface TeamFollowStore {
    void addFollow(Team team);

    void removeFollow(Team team);

    boolean isFollowing(Team team);

    Set<String> getFollowedIds();

    boolean hasFollowed();
}
