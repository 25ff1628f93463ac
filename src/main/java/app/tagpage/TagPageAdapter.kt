/*
 * Shows a tag page as a list of headline, description and teaser rows: items come in through
 * setItems, getItemViewType turns each item's subtype into a number, onCreateViewHolder turns that
 * number into the matching holder, and onBindViewHolder casts the item at that position back to
 * the subtype that holder expects, so the three methods must agree on the mapping.
 */
package app.tagpage

import android.view.ViewGroup
import carousel.DiffAdapter

class TagPageAdapter : DiffAdapter<TagPageItem, TagPageViewHolder>() {

    fun setItems(value: List<TagPageItem>) {
        updateItems(value)
    }

    override fun onBindViewHolder(holder: TagPageViewHolder, position: Int) {
        when (holder) {
            is TagPageViewHolder.HeadlineViewHolder -> holder.bind(items[position] as TagPageItem.HeadlineItem)
            is TagPageViewHolder.DescriptionViewHolder -> holder.bind(items[position] as TagPageItem.DescriptionItem)
            is TagPageViewHolder.TeaserViewHolder -> holder.bind(items[position] as TagPageItem.TeaserItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagPageViewHolder {
        // Codes 0, 1 and 2 must match the ones getItemViewType returns; any other code throws.
        return when (viewType) {
            0 -> TagPageViewHolder.HeadlineViewHolder(parent)
            1 -> TagPageViewHolder.DescriptionViewHolder(parent)
            2 -> TagPageViewHolder.TeaserViewHolder(parent)
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }


    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TagPageItem.HeadlineItem -> 0
            is TagPageItem.DescriptionItem -> 1
            is TagPageItem.TeaserItem -> 2
        }
    }
}
