/*
 * Maps each SettingsItem subtype to a view type, creates the matching holder and binds the item to
 * it, with DiffAdapter keeping the list. getItemViewType picks an Int from the item's class,
 * onCreateViewHolder turns that Int back into a holder, and onBindViewHolder casts the item at the
 * position to the subtype that holder takes. All three must keep the same pairings, because a
 * mismatch makes the cast in binding throw ClassCastException.
 */
package app.settings2

import android.view.ViewGroup
import carousel.DiffAdapter

class SettingsAdapter : DiffAdapter<SettingsItem, SettingsViewHolder>() {

    /**
     * Any view type other than the four constants throws IllegalArgumentException; getItemViewType
     * only ever returns those four.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder = when (viewType) {
        HOLDER_SECTION_TITLE -> SettingsViewHolder.SectionTitleViewHolder(parent)
        HOLDER_BUTTON -> SettingsViewHolder.ButtonViewHolder(parent)
        HOLDER_RADIO_BUTTON -> SettingsViewHolder.RadioButtonViewHolder(parent)
        HOLDER_SWITCH_BUTTON -> SettingsViewHolder.SwitchButtonViewHolder(parent)
        else -> throw IllegalArgumentException("The view type $viewType is not supported")
    }

    /**
     * No else branch is needed because SettingsViewHolder is sealed; each cast holds only because
     * getItemViewType chose this holder's type for the item at the same position.
     */
    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) = when (holder) {
        is SettingsViewHolder.SectionTitleViewHolder -> holder.bind(items[position] as SettingsItem.SectionTitleItem)
        is SettingsViewHolder.ButtonViewHolder -> holder.bind(items[position] as SettingsItem.ButtonItem)
        is SettingsViewHolder.RadioButtonViewHolder -> holder.bind(items[position] as SettingsItem.RadioButtonItem)
        is SettingsViewHolder.SwitchButtonViewHolder -> holder.bind(items[position] as SettingsItem.SwitchButtonItem)
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is SettingsItem.SectionTitleItem -> HOLDER_SECTION_TITLE
        is SettingsItem.ButtonItem -> HOLDER_BUTTON
        is SettingsItem.RadioButtonItem -> HOLDER_RADIO_BUTTON
        is SettingsItem.SwitchButtonItem -> HOLDER_SWITCH_BUTTON
    }

    /**
     * Delegates to DiffAdapter.updateItems; binding and view types read the items it keeps.
     */
    fun setItems(items: List<SettingsItem>) = updateItems(items)

    /**
     * The values only need to be distinct from each other; being private, they are seen only by
     * this adapter.
     */
    private companion object {
        const val HOLDER_SECTION_TITLE = 0
        const val HOLDER_BUTTON = 1
        const val HOLDER_RADIO_BUTTON = 2
        const val HOLDER_SWITCH_BUTTON = 3
    }
}
