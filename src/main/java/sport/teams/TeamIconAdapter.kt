/*
 * Shows a row of team icons with names, reports taps to one listener, and refreshes only the rows
 * that changed when the team list is replaced. updateTeams compares the old and new lists and
 * sends removal and insertion notices instead of a full reload. onTeamClicked checks the team
 * against the current list before calling out. The listener is lateinit, so it must be set before
 * the first tap.
 */
package sport.teams

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.feed.Team
import se.brinevo.launcher.sport.R
import se.brinevo.lib.view.FixedHeightImageView
import ids.ViewIds

class TeamIconAdapter(private val context: Context) : RecyclerView.Adapter<TeamIconAdapter.TeamIconViewHolder>() {

    private var teams: List<Team> = emptyList()
    private lateinit var clickListener: (Team) -> Unit

    /**
     * A tap on a team that is no longer in the list, by equality, calls no listener. The row is
     * still refreshed unless its holder has no adapter position, as happens while it is being
     * removed.
     */
    private fun onTeamClicked(team: Team, position: Int, view: View) {
        if (teams.contains(team)) {
            clickListener.invoke(team)
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position)
        }
    }

    fun setOnTeamClickListener(listener: (Team) -> Unit) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamIconViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.item_icon_team, parent, false)
        return TeamIconViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeamIconViewHolder, position: Int) {
        val team = teams[position]

        holder.bind(teams[position])
        holder.view.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so it follows
            // any moves caused by updateTeams.
            onTeamClicked(team, holder.adapterPosition, it)
        }
    }

    override fun getItemCount(): Int {
        return teams.size
    }

    //
    // View Holder
    //

    /** The view holder of a single team item. */
    inner class TeamIconViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /** Bind the view holder to a team. */
        fun bind(team: Team) {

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
        }
    }

    fun updateTeams(teams: List<Team>) {

        // Both differences use equality on Team, while the indices below are found by tag. The old
        // list is copied before it is replaced so that removed rows can still be located.
        val removedTeams = this.teams.minus(teams)
        val addedTeams = teams.minus(this.teams)

        val oldTeams = this.teams.toList()

        this.teams = teams

        // Descending order keeps each index valid, because removing a lower row first would shift
        // every row after it.
        removedTeams.map { team -> oldTeams.indexOfFirst { it.tag == team.tag } }
            .sortedDescending()
            .forEach { index ->
            // Removals are notified at their index in the old list, looked up by tag, last first.
            notifyItemRemoved(index)
        }

        // Insertions use positions in the new list and are sent after all removals. Example: old
        // [A, B, C] and new [A, C, D] remove index 1, leaving [A, C], then insert D at index 2.
        addedTeams.forEach { team ->
            val index = this.teams.indexOfFirst { it.tag == team.tag }
            notifyItemInserted(index)
        }
    }
}
