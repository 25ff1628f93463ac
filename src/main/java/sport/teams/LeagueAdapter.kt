/*
 * Shows a list of leagues in a RecyclerView, one item_league row per league, and reports a tapped
 * league to a single listener. updateLeagues swaps the whole list and redraws every row. Each bind
 * loads the logo with Picasso, loads the background through loadImage with blur and rounded
 * corners, and sets the name. setOnLeagueClickListener must be called before the first tap,
 * because the listener is lateinit and reading it earlier throws.
 */
package sport.teams

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import se.brinevo.api.gyarados.model.feed.League
import se.brinevo.api.images.ImageUrlResolver
import se.brinevo.launcher.sport.R
import se.brinevo.lib.view.AspectRatioImageView
import transform.BlurTransformation
import transform.RoundCornersTransformation
import ids.ViewIds

class LeagueAdapter(private val context: Context) : RecyclerView.Adapter<LeagueAdapter.LeagueViewHolder>() {

    private var leagues: List<League> = emptyList()

    private lateinit var clickListener: (League) -> Unit

    /**
     * The dimension is read from resources only on first use, in the first background bind, and
     * the same value serves every later row.
     */
    private val cornerRadiusProvider =
        lazy { context.resources.getDimension(R.dimen.league_item_corner_rounding) }

    private val cornerRadius: Float get() = cornerRadiusProvider.value

    private fun onItemClick(league: League, view: View) {
        clickListener.invoke(league)
    }

    fun setOnLeagueClickListener(listener: (League) -> Unit) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeagueViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.item_league, parent, false)
        return LeagueViewHolder(view)
    }

    override fun onBindViewHolder(holder: LeagueViewHolder, position: Int) {
        val league = leagues[position]

        holder.bind(league)
        // The click handler is set again on every bind, so a recycled row reports the league it
        // now shows and not one it showed before.
        holder.view.setOnClickListener {
            onItemClick(league, it)
        }
    }

    fun updateLeagues(leagues: List<League>) {
        this.leagues = leagues
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return leagues.size
    }

    /** The view holder of a single league item. */
    inner class LeagueViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /** Bind the view holder to a league. */
        fun bind(league: League) {
            // Load the league `logo` icon.
            val logoUrl = ImageUrlResolver.resolve(league.logo, league.logo.originalWidth).first
            // The logo URL is the first part of what the resolver returns for the logo at its
            // original width.
            Picasso.get().load(logoUrl).into(view.findViewById<AspectRatioImageView>(ViewIds.logo))

            // Load the league `background` image.
            view.findViewById<AspectRatioImageView>(ViewIds.image)
                .loadImage(
                    imageInfo = league.backgrounds,
                    transformations = listOf(
                        BlurTransformation(context, 16f),
                        RoundCornersTransformation(cornerRadius)
                    )
                )

            // League name
            view.findViewById<TextView>(ViewIds.name).text = league.name
        }
    }
}
