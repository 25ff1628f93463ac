/*
 * Shows profile rows in a ListAdapter whose diffs use equality of the row data.
 */
package profilelist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class ProfileAdapter : ListAdapter<ProfileItem, ProfileViewHolder>(DIFF) {

    /**
     * The view type picks the holder, so a holder is only ever bound to its own kind of row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ProfileItem.Title -> TITLE
        is ProfileItem.LinkItem -> LINK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder =
        if (viewType == TITLE) ProfileViewHolder.TitleViewHolder(parent) else ProfileViewHolder.LinkViewHolder(parent)

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        // These casts depend on getItemViewType and onCreateViewHolder having paired item and
        // holder.
        when (holder) {
            is ProfileViewHolder.TitleViewHolder -> holder.bind(getItem(position) as ProfileItem.Title)
            is ProfileViewHolder.LinkViewHolder -> holder.bind(getItem(position) as ProfileItem.LinkItem)
        }
    }

    private companion object {
        const val TITLE = 0
        const val LINK = 1

        val DIFF = object : DiffUtil.ItemCallback<ProfileItem>() {
            // Identity is full equality, so an edited row is diffed as one removal plus one
            // insertion.
            override fun areItemsTheSame(oldItem: ProfileItem, newItem: ProfileItem) = oldItem == newItem
            override fun areContentsTheSame(oldItem: ProfileItem, newItem: ProfileItem) = oldItem == newItem
        }
    }
}
