/*
 * Keeps followed team tags as a string set in shared preferences. Every change reads the current
 * set, adds or removes one tag, and writes the whole set back with commit().
 */
package app.teams

import android.content.SharedPreferences
import app.overlay.getStringSetOrDefault
import se.brinevo.api.gyarados.model.feed.Team

class MyTeamsStore(private val prefs: SharedPreferences) : TeamFollowStore {
  override fun addFollow(team: Team) {
    // Following a team already followed writes back an unchanged set.
    val newSet = setOf(team.tag) + getFollowedIds()
    synchronized(this) {
      prefs.edit().putStringSet(KEY_MY_TEAMS, newSet).commit()
    }
  }

  override fun getFollowedIds(): Set<String> = synchronized(this) {
    prefs.getStringSetOrDefault(KEY_MY_TEAMS, emptySet())
  }

  override fun hasFollowed(): Boolean = getFollowedIds().isNotEmpty()

  override fun isFollowing(team: Team): Boolean = getFollowedIds().contains(team.tag)

  override fun removeFollow(team: Team) {
    val newSet = getFollowedIds() - team.tag
    synchronized(this) {
      prefs.edit().putStringSet(KEY_MY_TEAMS, newSet).commit()
    }
  }

  companion object {
    private const val KEY_MY_TEAMS = "my-teams"
  }
}
