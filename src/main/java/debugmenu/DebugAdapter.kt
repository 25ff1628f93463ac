/*
 * Shows a list of DebugItem values in a RecyclerView, using one row layout per item subtype.
 * getItemViewType maps each item to an integer code, and onCreateViewHolder turns that code into
 * the matching DebugViewHolder subclass. onBindViewHolder then casts the item at the same position
 * to the subtype that holder expects. New lists arrive through setItems, which passes them to the
 * inherited updateItems.
 */
package debugmenu

import android.view.ViewGroup
import carousel.DiffAdapter

class DebugAdapter() : DiffAdapter<DebugItem, DebugViewHolder>() {

    private var debugItems: List<DebugItem> = emptyList()

    override fun onBindViewHolder(holder: DebugViewHolder, position: Int) {
        // Each cast holds only because the holder at this position was created from the code that
        // getItemViewType gave for the same item. A mismatch would throw ClassCastException.
        when (holder) {
            is DebugViewHolder.HeadlineViewHolder -> holder.bind(items[position] as DebugItem.HeadlineItem)
            is DebugViewHolder.TextViewHolder -> holder.bind(items[position] as DebugItem.TextItem)
            is DebugViewHolder.InputViewHolder -> holder.bind(items[position] as DebugItem.InputItem)
            is DebugViewHolder.SwitchViewHolder -> holder.bind(items[position] as DebugItem.SwitchItem)
            is DebugViewHolder.ButtonViewHolder -> holder.bind(items[position] as DebugItem.ButtonItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugViewHolder {
        // Codes come only from getItemViewType, so the error branch is reached only by a code
        // outside 0 to 4.
        return when (viewType) {
            HEADLINE -> DebugViewHolder.HeadlineViewHolder(parent)
            TEXT -> DebugViewHolder.TextViewHolder(parent)
            INPUT -> DebugViewHolder.InputViewHolder(parent)
            SWITCH -> DebugViewHolder.SwitchViewHolder(parent)
            BUTTON -> DebugViewHolder.ButtonViewHolder(parent)
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }

    fun setItems(value: List<DebugItem>) = updateItems(value)

    /**
     * No else branch is needed because the when covers every DebugItem subclass.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is DebugItem.HeadlineItem -> HEADLINE
        is DebugItem.TextItem -> TEXT
        is DebugItem.InputItem -> INPUT
        is DebugItem.SwitchItem -> SWITCH
        is DebugItem.ButtonItem -> BUTTON
    }


    companion object {

        const val HEADLINE = 0
        const val TEXT = 1
        const val INPUT = 2
        const val SWITCH = 3
        const val BUTTON = 4
    }
}
