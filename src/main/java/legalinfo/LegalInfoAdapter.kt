/*
 * Shows the legal-info rows in a RecyclerView. setItems hands a new list to the DiffAdapter base
 * through updateItems. getItemViewType maps each item kind to a code from 0 to 2, and
 * onCreateViewHolder turns that code back into the matching holder. Only link rows are bound to
 * data.
 */
package legalinfo

import android.view.ViewGroup
import carousel.DiffAdapter

internal class LegalInfoAdapter : DiffAdapter<LegalInfoItem, LegalInfoViewHolder>() {
    private var legalItems: List<LegalInfoItem> = emptyList()

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so every LegalInfoItem kind must get a code here.
        return when (items[position]) {
            LegalInfoItem.DividerItem -> 0
            is LegalInfoItem.LinkItem -> 1
            LegalInfoItem.FooterItem -> 2
        }
    }

    /**
     * The codes must match those from getItemViewType; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, ): LegalInfoViewHolder {
        return when (viewType) {
            0 -> LegalInfoViewHolder.DividerViewHolder(parent)
            1 -> LegalInfoViewHolder.LinkViewHolder(parent)
            2 -> LegalInfoViewHolder.FooterViewHolder(parent)
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }

    override fun onBindViewHolder(holder: LegalInfoViewHolder, position: Int) {
        // Divider and footer rows have fixed layouts, so binding leaves them untouched.
        when (holder) {
            is LegalInfoViewHolder.LinkViewHolder -> holder.bind(items[position] as LegalInfoItem.LinkItem)
            else -> Unit
        }
    }


    fun setItems(value: List<LegalInfoItem>) {
         updateItems(value)
    }
}
