/*
 * Holds the current magazine list and a click callback: setMagazines swaps the whole list and
 * redraws every cell, and each bind looks up its magazine by position, loads its icon and
 * background drawables from resources, and wires a click on the cell to the callback.
 */
package lifestyle

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import se.brinevo.launcher.sport.R
import se.brinevo.lib.lifestyle.Magazine

/** The cells of the lifestyle grid: each magazine's logo on its background; a click reports the magazine. */
class LifestyleAdapter(private val resources: Resources) : RecyclerView.Adapter<LifestyleAdapter.MagazineViewHolder>() {

    private var magazines: List<Magazine> = emptyList()
    /**
     * The default does nothing, so clicks are dropped until a listener is set; since a click reads
     * this field when it fires, a listener set later also reaches cells bound earlier.
     */
    private var onMagazineClick: (Magazine) -> Unit = {}

    fun setOnMagazineClickListener(listener: (Magazine) -> Unit) {
        onMagazineClick = listener
    }

    fun setMagazines(magazines: List<Magazine>) {
        this.magazines = magazines
        // The list is replaced with no diff, so every cell is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount() = magazines.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MagazineViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_magazine, parent, false) as ImageView
    )

    override fun onBindViewHolder(holder: MagazineViewHolder, position: Int) {
        val magazine = magazines[position]
        holder.image.setImageDrawable(resources.getDrawable(magazine.iconRes, null))
        holder.image.background = resources.getDrawable(magazine.backgroundRes, null)
        holder.image.setOnClickListener { onMagazineClick(magazine) }
    }

    class MagazineViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
