/*
 * Shows the teams of one league under a header row and lets the user toggle following each team,
 * with each row's icon taken from the follow store. showLeague puts a synthetic header Team,
 * marked by a reserved tag, in front of the teams. That tag picks the view type, the layout, the
 * bind branch and whether a row takes clicks. A tap calls the lateinit listener, which must be set
 * first, and then rebinds the row so it shows what the store holds after the listener returns.
 */
package sport.teams

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.teams.TeamFollowStore
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.feed.Team
import se.brinevo.launcher.sport.R
import se.brinevo.lib.view.FixedHeightImageView
import ids.ViewIds
import java.util.Locale

class TeamListAdapter(
    private val context: Context,
    private val storage: TeamFollowStore
) : RecyclerView.Adapter<TeamListAdapter.TeamViewHolder>() {

    private var teams: List<Team> = emptyList()

    private lateinit var clickListener: (Team) -> Unit

    /**
     * The listener runs before the rebind, so any change it makes to the store is what the rebound
     * row shows. position is the one captured when the row was last bound.
     */
    private fun onTeamClicked(team: Team, position: Int, view: View) {
        clickListener.invoke(team)
        notifyItemChanged(position)
    }

    fun setOnTeamClickListener(listener: (Team) -> Unit) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val layoutInflater = LayoutInflater.from(context)
            val view = layoutInflater.inflate(R.layout.item_team_header, parent, false)
            TeamViewHolder(view)
        } else {
            val layoutInflater = LayoutInflater.from(context)
            val view = layoutInflater.inflate(R.layout.item_team, parent, false)
            TeamViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        val team = teams[position]

        holder.bind(teams[position])
        // Header rows get no click listener. Headers have their own view type, so a holder that
        // once showed a team is never reused for the header and no team listener is left on it.
        if (team.tag != TAG_HEADER_TEAM) {
            holder.view.setOnClickListener {
                onTeamClicked(team, position, it)
            }
        }
    }

    override fun getItemCount(): Int {
        return teams.size
    }

    override fun getItemViewType(position: Int): Int {
        // After showLeague, position 0 holds the header: its tag gives VIEW_TYPE_HEADER and every
        // other row gets VIEW_TYPE_ITEM.
        return if (teams[position].tag == TAG_HEADER_TEAM) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    /**
     * The new list has teams.size + 1 entries, so an empty team list still shows the header with
     * the league name. Example: three teams give four rows, with the header at position 0.
     */
    fun showLeague(leagueName: String, teams: List<Team>) {
        this.teams = buildList {
            add(
                Team(
                    name = leagueName,
                    tag = TAG_HEADER_TEAM,
                    logo = null
                )
            )
            addAll(teams)
        }
        notifyDataSetChanged()
    }

    //
    // View Holder
    //

    /** The view holder of a single team item. */
    inner class TeamViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /** Bind the view holder to a team. */
        fun bind(team: Team) {
            // Locale.ROOT makes the uppercased league name the same whatever the device language,
            // so letters such as i are not changed by locale rules.
            if (team.tag == TAG_HEADER_TEAM) {
                view.findViewById<TextView>(ViewIds.league_name).text =
                    team.name.uppercase(Locale.ROOT)
            } else {
                // First try to load an empty team 'logo' image if there is none.
                val logo = team.logo
                if (logo == null) {
                    view.findViewById<FixedHeightImageView>(ViewIds.logo)
                        .clearImage(R.drawable.ic_empty_team)

                    // Load the team `logo` icon.
                } else {
                    view.findViewById<FixedHeightImageView>(ViewIds.logo)
                        .showImage(logo, AspectRatio.ONE_BY_ONE)
                }

                // Team name
                view.findViewById<TextView>(ViewIds.name).text = team.name

                // Set the `add` icon for current the follow state.
                if (storage.isFollowing(team)) {
                    // The store is queried on every bind, so notifyItemChanged after a tap is
                    // enough to switch between the check icon and the add icon.
                    view.findViewById<AppCompatImageView>(ViewIds.add)
                        .setImageResource(R.drawable.ic_check_circle_blue)
                } else {
                    view.findViewById<AppCompatImageView>(ViewIds.add)
                        .setImageResource(R.drawable.ic_add_circle)
                }
            }
        }
    }

    /**
     * The two view types only need to differ. TAG_HEADER_TEAM marks the row that showLeague adds,
     * and that row is never passed to the click listener.
     */
    private companion object {

        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ITEM = 0

        private const val TAG_HEADER_TEAM = "___header"
    }
}
